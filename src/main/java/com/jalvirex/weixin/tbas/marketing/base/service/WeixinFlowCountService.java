package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Meeting;

/**
 * 微信行为流水统计service
 */
public interface WeixinFlowCountService {
	
	/**
	 * 增加小功能调用流水</br>
	 * 小功能：点赞/浏览/查看媒体详情(视频)/查看媒体处理结果(视频)
	 * @param openId
	 * @param type
	 * @param sourceId
	 * @param clientType
	 * @param userType
	 * @param userId
	 * @param userPhone
	 * @param extendParam
	 * @return boolean
	 */
	public boolean addFunctionInvokeFlow(String openId, String type, String sourceId,
			String clientType, String userType, String userId, String userPhone, String extendParam);
	
	/**
	 * 增加视频播放流水</br>
	 * 行为：视频播放
	 * @param openId
	 * @param customId
	 * @param videoId
	 * @param videoName
	 * @return boolean
	 */
	public boolean addVideoPlayFlow(String openId, String customId, String videoId, String videoName);
	
	/**
	 * 增加视频点赞记录</br>
	 * 行为：视频点赞
	 * @param openId 
	 * @param videoId 
	 * @return boolean
	 */
	public boolean addVideoLoveFlow(String openId, String videoId);
	
	/**
	 * 点赞判断
	 * @param openId
	 * @param videoId
	 * @return boolean
	 */
	public boolean isVideoLoveFlow(String openId, String videoId);
	
	/**
	 * 增加绑定流水</br>
	 * 行为：用户绑定
	 * @param openId
	 * @param customId
	 * @param bindingType
	 * @return boolean
	 */
	public boolean addBindingFlow(String openId, String customId, String bindingType);

	/**
	 * 增加注册流水</br>
	 * 行为：用户注册
	 * @param openId
	 * @param customId
	 * @param fromuser
	 * @return String
	 */
	public String addRegisterFlow(String openId, String customId, String fromuser);
	
	/**
	 * 注册判断
	 * @param openId
	 * @param customId
	 * @return DataRow
	 */
	public DataRow getRegisterFlow(String openId, String customId);
	
	/**
	 * 注册连续天数(-1表示分享满36次，-2表示没有在36天内)
	 * @param openId
	 * @param customId
	 * @return int
	 */
	public int getRegisterSeriesDay(String openId, String customId, String formatDate);
	
	/**
	 * 是否重新注册
	 * @param openId
	 * @param customId
	 * @return DataRow
	 */
	public DataRow getAnewRegister(String openId, String customId);
	
	/**
	 * 增加文章点赞记录</br>
	 * 行为：文章点赞
	 * @param openId 
	 * @param articleId 
	 * @return boolean
	 */
	public boolean addArticleLoveFlow(String openId, String articleId);
	
	/**
	 * 删除文章点赞记录</br>
	 * 行为：文章点赞
	 * @param openId 
	 * @param articleId 
	 * @return boolean
	 */
	public boolean deleteArticleLoveFlow(String openId, String articleId);
	
	/**
	 * 点赞判断
	 * @param openId
	 * @param articleId
	 * @return boolean
	 */
	public boolean isArticleLoveFlow(String openId, String articleId);

	/**
	 * 获取文章当天点赞总量
	 * @param openId
	 * @param formatDate
	 * @return int
	 */
	public int  getArticleLoveCountByDay(String openId, String formatDate);
	
	/**
	 * 获取视频当天点赞总量
	 * @param openId
	 * @param formatDate
	 * @return int
	 */
	public int  getVideoLoveCountByDay(String openId, String formatDate);
	
	/**
	 * 增加文章已读记录</br>
	 * 行为：文章已读
	 * @param openId
	 * @param articleId
	 * @param articleName
	 * @return boolean
	 */
	public boolean addArticleReadFlow(String openId, String articleId, String articleName);
	
	/**
	 * 增加视频课程学习记录</br>
	 * 行为：学习视频课程
	 * @param openId 用户openId
	 * @param id 主键/视频id
	 * @param customId 用户客户号
	 * @param type 操作类型(1:点击视频;2:已完成;3:尚未完成)
	 * @param isTrainingOperate 是否是培训操作(1:完成视频操作;2:完成课程操作)
	 * @return boolean
	 */
	public boolean addStudyFlow(String openId, int id, String customId, int type, String isTrainingOperate);

	/**
	 * 获取视频课程学习记录
	 * @param openId 用户openId
	 * @param id 主键/视频id
	 * @param customId 用户客户号
	 * @return DataRow
	 */
	public DataRow getStudyFlow(String openId, String id, String customId);
	
	/**
	 * 更新视频课程学习记录
	 * @param openId 用户openId
	 * @param id 主键/视频id
	 * @param type 操作类型(1:点击视频;2:已完成;3:尚未完成)
	 * @param isTrainingOperate 是否是培训操作(1:完成视频操作;2:完成课程操作)
	 * @return boolean
	 */
	 boolean updateStudyFlow(String openId, String id, int type, String isTrainingOperate);
	
	/**
	 * 分享流水
	 * @param openId
	 * @param customId
	 * @param operateType
	 * @return boolean
	 */
	public boolean addShareFlow(String openId, String customId, String operateType, String clientId);
	
	/**
	 * 查询会议是否已签到
	 * @param openId
	 * @param meetingId
	 * @return
	 */
	public boolean isMeetingSignFlow(String openId, String meetingId);
	
	/**
	 * 给用户添加签到流水
	 * @param openId
	 * @param meetingId
	 * @param customId
	 * @return boolean
	 */
	public boolean addMeetingSignFlow(String openId, String meetingId, String customId, String clientType, String clientId);
	
	
	/**
	 * 根据ID获取会议
	 * @param meetingCId
	 * @return
	 */
	public Meeting getMeetingByCId(String meetingCId);
	
	/**
	 * 判断当前会议是否可以签到
	 * 
	 * @param meeting 会议信息
	 * @return
	 */
	public Result canSign(Meeting meeting);
	
	/**
	 * 根据CODE获取会议码
	 * @param code
	 * @return
	 */
	public DataRow getCode(String code);
	
	/**
	 * 根据ID获取会议
	 * @param id
	 * @return
	 */
	public Meeting getMeetingById(String id);
}
