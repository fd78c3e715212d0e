/*
 * Turns up to eight selected articles into one multi-item material record. doWeixinExecute
 * validates the comma-separated id list and loads the articles through ArticleService. It then
 * checks that each article has a title, an image and content, and builds one header row plus one
 * item row per article. MaterialService.addMaterial receives the header and items together. Any
 * failed check throws InvokeException before addMaterial is called.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.ArticleService;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 把编辑文章加入到素材的表中;
 */
public class Function903816 extends WeixinTBASFunction {
	/**
	 * The logger is registered under Function903911's class, so this class's log lines appear
	 * under that name.
	 */
	private Logger logger = Logger.getLogger(Function903911.class);

	public boolean isValidate() {
		return false;
	}
	
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String article_id = this.getStrParameter("article_id");
		String weixin_pk = this.getStrParameter("weixin_pk");
		// Defaults to "2" when the request has no right_type.
		String right_type = this.getStrParameter("right_type", "2");
		try {
			if (StringHelper.isEmpty(article_id)) {
				throw new InvokeException(getErrorNo(1),"文章id参数不能为空！");
			} else {
				// 一次选中的可以选中文章最多为8篇消息
				String[] ids = article_id.split(",");
				logger.info("文章id数据！" + ids);
				// Since article_id is non-empty here, this fires only when splitting yields
				// nothing, as with an input of only commas such as ",,".
				if (ids.length == 0) {
					throw new InvokeException(getErrorNo(1), "请选择文章！");
				}

				// Nine or more ids are rejected before any lookup.
				if (ids.length > 8) {
					throw new InvokeException(getErrorNo(1), "你最多只可以加入8篇文章！");
				}
			}
			ArticleService articleService = new ArticleService();
			MaterialService service = new	MaterialService();
			// 查询出选中的文章；
			List<DataRow> list = articleService.findArticleList(article_id);
			// findArticleList receives the raw comma-separated string rather than the split array,
			// and the order of the returned list sets the item order.
			if (list == null || list.size() <= 0) {
				throw new InvokeException(getErrorNo(1), "未查询到文章信息！");
			} else {
				logger.info("查询到文章数据！" + list.toString());
				// 2:变更集合中的一些数据；
				List<DataRow> imgList = new ArrayList<DataRow>();
				DataRow materialDataRow = new DataRow();
				materialDataRow.set("right_type", right_type);
				materialDataRow.set("material_fun_type",0);
				materialDataRow.set("weixin_pk", weixin_pk);
				// The material takes the title of the first returned article as its name.
				materialDataRow.set("material_name", list.get(0).getString("title"));
				materialDataRow.set("material_type",2);
				materialDataRow.set("create_time",DateHelper.formatDate(new Date()));
				for (int i = 0; i < list.size(); i++) {
					DataRow dataRow = list.get(i);
					DataRow data = new DataRow();
					// 取其图片的时候需要进行一些判断；
					String title = dataRow.getString("title");
					String picture_url = dataRow.getString("picture_url");
					// The image is the first non-empty value among picture_url, small_image and
					// large_image.
					if (StringHelper.isEmpty(picture_url)) {
						picture_url = dataRow.getString("small_image");
					}
					if (StringHelper.isEmpty(picture_url)) {
						picture_url = dataRow.getString("large_image");
					}
					String content = dataRow.getString("content");
					String brief = dataRow.getString("brief");
					// Checks run in the order title, image, content. The first failing article
					// aborts the whole request, and the message gives its 1-based position.
					if (StringHelper.isEmpty(title)) {
						throw new InvokeException(getErrorNo(1), "第" + (i + 1) + "篇文章标题不能为空！");
					}
					if(StringHelper.isEmpty(picture_url)){
						throw new InvokeException(getErrorNo(1), "第" + (i + 1) + "篇[" + title + "]文章图片不能为空！");
					}
					if (StringHelper.isEmpty(content)) {
						throw new InvokeException(getErrorNo(1), "第" + (i + 1) + "篇[" + title + "]文章请先编辑内容！");
					}
					// An empty brief is replaced by the content with its HTML removed, cut to 30
					// characters by StringHelper.truncate.
					if(StringHelper.isEmpty(brief)){
						//自动截取文章内容的前30个字；
						//去除掉标签，让后再截取30个字。
						brief = StringHelper.truncate(StringHelper.clearHtml(content), 30, true);
					}
					data.set("title", title);
					// orderline is the article's 1-based position in the returned list.
					data.set("orderline", i+1);
					data.set("description", brief);
					data.set("picurl", picture_url);
					// Every item gets an empty url and show_cover_pic set to 1.
					data.set("url","");
					data.set("content",content);
					data.set("show_cover_pic",1);
					imgList.add(data);
				}
				service = new MaterialService();
				service.addMaterial(materialDataRow,imgList);
				result.setErrorNo(0);
			    result.setErrorMsg("素材添加成功！");
			}
		} catch (Exception e) {
			// Logs the exception and then rethrows it, so validation messages still reach the
			// caller.
			logger.error("",e);
			throw e;
		}
		return result;
	}

}
