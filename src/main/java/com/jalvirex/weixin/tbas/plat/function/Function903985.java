/*
 * Submits a stored mass-send message. It loads the message by "msg_id", finds its material through
 * the message's "other_id", and turns that material into a list of content rows whose shape
 * depends on material_type. Text, image-text and image materials are checked field by field, while
 * audio and unknown types are refused. The message, with msg_type refreshed from the material, and
 * the content list are then handed to WeixinMsgSentService.toPublishSentMsg.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

import java.util.ArrayList;
import java.util.List;

public class Function903985 extends WeixinTBASFunction
{

    @Override
    public boolean isValidate()
    {
        return false;
    }

    /**
     * 群发消息提审
     */
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();
        String msg_id = this.getStrParameter("msg_id");
        this.getStrParameter("login_id");
        try
        {
            WeixinMsgSentService service = new WeixinMsgSentService();
            MaterialService materialService = new MaterialService();
            // The message row is used at once to read other_id, so msg_id must name a stored
            // message.
            DataRow msg = service.findMsgById(msg_id);
            String material_id = msg.getString("other_id");
            DataRow material = materialService.getMaterialById(material_id);
            if (material == null)
            {
                throw new InvokeException(getErrorNo(1), "没有找到素材！");
            }
            List<DataRow> contents = new ArrayList<DataRow>();
            String type = material.getString("material_type");
            // msg_type is overwritten on the loaded row with the material's current type, so the
            // type that is submitted is the material's type now, not the one saved earlier.
            msg.set("msg_type", type);
            if ("0".equalsIgnoreCase(type))
            {// 文本
                // Text material needs a non-empty "content". An empty one throws getErrorNo(2),
                // and one content row holding the text is built.
                String text = material.getString("content");
                if (StringHelper.isEmpty(text))
                {
                    throw new InvokeException(getErrorNo(2), "请编辑内容！");
                }
                DataRow content = new DataRow();
                content.set("content", text);
                contents.add(content);
            }
            else if ("1".equalsIgnoreCase(type))
            {// 音频
                // Audio material is always refused with getErrorNo(3).
                throw new InvokeException(getErrorNo(3), "暂不支持音频素材，敬请期待！");
            }
            else if ("2".equalsIgnoreCase(type))
            {// 图文
                // Articles come from findMaterialImgMsg using the material's own "id". A null or
                // empty list throws getErrorNo(4).
                List mateContents = materialService.findMaterialImgMsg(material.getString("id"));
                if (mateContents == null || mateContents.size() <= 0)
                {
                    throw new InvokeException(getErrorNo(4), "请编辑图文内容！");
                }
                int n = mateContents.size();
                for (int i = 0; i < n; i++)
                {
                    // temp is the 1-based article number used in the messages. For example, a
                    // second article without a title throws getErrorNo(5) with number 2 in the
                    // text.
                    int temp = i + 1;
                    DataRow dr = (DataRow) mateContents.get(i);
                    String title = dr.getString("title");
                    String digest = dr.getString("description");
                    String mcontent = dr.getString("content");
                    String image_path = dr.getString("picurl");
                    String sourceurl = dr.getString("url");
                    String show_cover_pic = dr.getString("show_cover_pic");
                    // Checks run per article in the order title, then cover picurl, then content,
                    // and the first failure anywhere stops the whole submit. Description, url and
                    // show_cover_pic are not checked.
                    if (StringHelper.isEmpty(title))
                    {
                        throw new InvokeException(getErrorNo(5), "图文" + temp + "标题不能为空");
                    }
                    if (StringHelper.isEmpty(image_path))
                    {
                        throw new InvokeException(getErrorNo(6), "请先上传图文" + temp + "封面");
                    }
                    if (StringHelper.isEmpty(mcontent))
                    {
                        throw new InvokeException(getErrorNo(7), "请先编辑图文" + temp + "内容");
                    }
                    // Fields are renamed for publishing: description becomes digest, picurl
                    // becomes image_path and url becomes sourceurl. Title, content and
                    // show_cover_pic keep their names.
                    DataRow content = new DataRow();
                    content.set("title", title);
                    content.set("digest", digest);
                    content.set("content", mcontent);
                    content.set("image_path", image_path);
                    content.set("sourceurl", sourceurl);
                    content.set("show_cover_pic", show_cover_pic);
                    contents.add(content);
                }
            }
            else if ("3".equalsIgnoreCase(type))
            {// 图片
                // Image material takes its path from "src_url". An empty value throws
                // getErrorNo(8), and a single image_path row is built.
                String image_path = material.getString("src_url");
                if (StringHelper.isEmpty(image_path))
                {
                    throw new InvokeException(getErrorNo(8), "请先上传图片！");
                }
                DataRow content = new DataRow();
                content.set("image_path", image_path);
                contents.add(content);
            }
            else
            {
                // Any type code other than "0" to "3" is refused with getErrorNo(9).
                throw new InvokeException(getErrorNo(9), "请先编辑内容！");
            }
            if (contents == null || contents.size() <= 0)
            {
                throw new InvokeException(getErrorNo(9), "请先编辑内容！");
            }
            // Reached only when every content row has passed its checks.
            service.toPublishSentMsg(msg, contents);
            result.setErrorNo(0);
            result.setErrorMsg("提审成功！");
        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
