/*
 * Updates an existing material chosen by id. It reads the same fields as the add function and
 * builds the material DataRow with its id. For custom image-text it builds one row per article,
 * each carrying its own imgTextId. Both go to MaterialService.updMaterial. The checks mirror the
 * add flow: function type 1 needs a function number, type 2 needs a catalog and skips content
 * checks, and right_type 2 or 3 demands content and covers.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**  
 * <p>Description:素材管理-修改素材</p>
 */
public class Function903912 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function903912.class);
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String id = getStrParameter("id");
		String msg_num_array = this.getStrParameter("msg_num_array");
        String material_fun_type = this.getStrParameter("material_fun_type");//素材功能类型
        String material_type = this.getStrParameter("material_type");
        String weixin_pk = this.getStrParameter("weixin_pk");
        String material_name = this.getStrParameter("material_name");
        String right_type = this.getStrParameter("right_type");//公众号权限
        String sub_fun_id = this.getStrParameter("sub_fun_id");
        String sub_fun_param = this.getStrParameter("sub_fun_param");
        
        String content = this.getStrParameter("content");
        String src_url = getStrParameter("mp3_url");
        String title = getStrParameter("mp3_title");
        String mp3Content = getStrParameter("mp3_content");
        
        String description = getStrParameter("description");
        String image_url = getStrParameter("image_url");
        String catalog_id = getStrParameter("catalog_id");
        int artical_num = this.getIntParameter("artical_num");
        MaterialService service = null;
        try {
        	DataRow materialDataRow = new DataRow();
        	// The id is stored as given, with no presence check here.
        	materialDataRow.set("id", id);
        	materialDataRow.set("right_type", right_type);
        	materialDataRow.set("weixin_pk", weixin_pk);
        	materialDataRow.set("material_fun_type", material_fun_type);
        	materialDataRow.set("material_name", material_name);
        	materialDataRow.set("material_type", material_type);
        	// The audio branch below may replace this with mp3_content.
        	materialDataRow.set("description", description);
			
			// Null except in the image-text branch, where it stays empty unless material_fun_type
			// is 0.
			List<DataRow> imgList = null;					
			// equals is called on material_fun_type itself, so that parameter must be present. The
			// add function uses the null-tolerant "1".equalsIgnoreCase form instead.
			if (material_fun_type.equals("1")) { // 功能图文素材
        		if (StringHelper.isEmpty(sub_fun_id)) {
        			throw new InvokeException(this.getErrorNo(1), "请填写功能号！");
        		}
        		materialDataRow.set("sub_fun_id", sub_fun_id);
        		materialDataRow.set("sub_fun_param", sub_fun_param);
        	}
			if ("2".equalsIgnoreCase(material_fun_type)) { //栏目分享
        		if (StringHelper.isEmpty(catalog_id)) {
        			throw new InvokeException(this.getErrorNo(1), "请填写栏目ID！");
        		}
        		// Same 1..8 clamp as on add: 0 becomes 1, and 20 becomes 8.
        		if (artical_num <= 0) {
        			artical_num = 1;
        		} else if (artical_num > 8) {
        			artical_num = 8;
        		}
    			materialDataRow.set("catalog_id", catalog_id);
    			materialDataRow.set("artical_num", artical_num);
        	}
			// Only catalog sharing bypasses the material_type dispatch; type 1 function material
			// is checked here too.
			if (!"2".equalsIgnoreCase(material_fun_type)) {
	        	if (material_type.equals("0")) { // 文本
	        		if (("2".equalsIgnoreCase(right_type) || "3".equalsIgnoreCase(right_type))) {
		        		if (StringHelper.isEmpty(content)) {
		        			throw new InvokeException(this.getErrorNo(1), "请先编辑内容");
		        		}
	        		}
	        		materialDataRow.set("content", content);
	        	} else if (material_type.equals("1")) { //音频
	        		if (StringHelper.isEmpty(src_url)) {
    					throw new InvokeException(this.getErrorNo(1), "请上传音频！");
    				}
	        		materialDataRow.set("src_url", src_url);
	        		materialDataRow.set("title", title);
	        		materialDataRow.set("description", mp3Content);
	        	} else if (material_type.equals("3")) { //图片
	        		if (StringHelper.isEmpty(image_url)) {
    					throw new InvokeException(this.getErrorNo(1), "请上传图片！");
    				}
	        		materialDataRow.set("src_url", image_url);	   
	        	} else { //图文
	        		imgList = new ArrayList<DataRow>();
	        		if ("0".equalsIgnoreCase(material_fun_type)) { //自定义的图文
		        		// Each comma-separated index picks per-article fields such as
		        		// imgTextId{i}, title{i} and picurl{i}. A non-numeric entry throws
		        		// NumberFormatException out of the method.
		        		String[] numbs = StringHelper.split(msg_num_array, ",");
	    				for (String numb : numbs) {
	    					int i = Integer.valueOf(numb);
	        				DataRow data = new DataRow();
	        				// imgTextId{i} links the row to an existing article record; it is
	        				// stored without any check.
	        				String mid = getStrParameter("imgTextId" + i);
	        				String titles = this.getStrParameter("title" + i);
	        				if (StringHelper.isEmpty(titles)) {
	        					throw new InvokeException(this.getErrorNo(1), "标题" + i +"不能为空");
	        				}
	        				String picurl = this.getStrParameter("picurl" + i);
	        				String mcontent = this.getStrParameter("content" + i);
	        				if (("2".equalsIgnoreCase(right_type) || "3".equalsIgnoreCase(right_type))) {
	        					if (StringHelper.isEmpty(picurl)) {
	        						throw new InvokeException(this.getErrorNo(1), "请先上传封面" + i);
	        					}
	        					if (StringHelper.isEmpty(mcontent)) {
	        						throw new InvokeException(this.getErrorNo(1), "请先编辑内容" + i);
	        					}
	        				}
	        				data.set("id", mid);
	        				data.set("title", titles);
	        				// orderline follows the form index: index 1 gives orderline 2.
	        				data.set("orderline", i + 1);
	        				data.set("description", this.getStrParameter("description" + i));
	        				data.set("picurl", picurl);
	        				data.set("url", this.getStrParameter("url" + i));
	        				data.set("content", mcontent);
	        				String show_cover_pic = this.getStrParameter("show_cover_pic" + i);
	        				// Any non-empty value marks the cover as shown.
	        				if (StringHelper.isNotEmpty(show_cover_pic)) {
	        					data.set("show_cover_pic", 1);
	        				} else {
	        					data.set("show_cover_pic", 0);
	        				}
	        				imgList.add(data);
						}	        			        					
	        		}
	        	}
			}
        	// Runs only after all checks pass.
        	service = new MaterialService();        	
        	service.updMaterial(materialDataRow, imgList);
        	result.setErrorNo(0);
			result.setErrorMsg("素材修改成功！");
        } catch (Exception ex) {
        	throw ex;
        }
		return result;
	}
}
