package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

/**
 * Looks up configured user operations (binding, favourite, register, share, learning) and records
 * finished courses and videos. getUnderwayStudy and getFinishStudy page by pageIndex and pageSize.
 * They switch on courseId: empty gives course rankings, non-empty gives video rankings.
 */
public interface WeiXinUserOperateService {

	/**
	 * 获取用户绑定操作
	 * @return
	 */
	public DataRow getUserBindingOperate();

	/**
	 * 获取用户收藏操作
	 * @return
	 */
	public DataRow getUserLoveOperate();
	
	/**
	 * 获取用户注册操作
	 * @return
	 */
	public DataRow getUserRegisterOperate();
	
	/**
	 * 分享行为资料获取
	 * @return
	 */
	public DataRow getUserShareOperate();
	
	/**
	 * 用户培训学习(功课学习)
	 * @return
	 */
	public DataRow getUserLearningOperate();
	
	/**
	 * 行为完成 - 学完课程
	 * @param customId 用户客户号
	 * @param courseId 课程ID
	 * @param filePath 证书文件地址
	 * @return
	 */
	public int finishLearningOperate(String customId, String courseId, String filePath);
	
	/**
	 * 行为完成 - 学完完所有视频
	 * @param customId 用户客户号
	 * @param videoId 视频ID
	 * @param filePath 证书文件地址
	 * @return
	 */
	public int finishVideoOperate(String customId, String videoId, String filePath);
	
	/**
	 * 未完成学习记录
	 * @param customId 用户客户号
	 * @param courseId 课程ID（为空 - 已完成课程排行；不为空 - 播放完成的视频排行）
	 * @param pageIndex 页码
	 * @param pageSize 页大小
	 * @return
	 */
	public DBPage getUnderwayStudy(String customId, String courseId, int pageIndex, int pageSize);
	
	/**
	 * 完成学习记录
	 * @param customId 用户客户号
	 * @param courseId 课程ID（为空 - 已完成课程排行；不为空 - 播放完成的视频排行）
	 * @param pageIndex 页码
	 * @param pageSize 页大小
	 * @return
	 */
	public DBPage getFinishStudy(String customId, String courseId, int pageIndex, int pageSize);
}
