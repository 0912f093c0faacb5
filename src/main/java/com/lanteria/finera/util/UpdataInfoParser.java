/*
 * Reads an XML update manifest from a stream with a pull parser and copies the text of each
 * recognised element into one UpdataInfo. The loop walks parser events until END_DOCUMENT and acts
 * only on START_TAG events whose name matches a known element. Unknown elements are passed over,
 * and elements that are absent leave their fields unset. Stream and XML errors are not caught
 * here; they propagate to the caller.
 */
package com.lanteria.finera.util;

import android.util.Xml;

import com.lanteria.finera.bean.UpdataInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

//数据详细信息
public class UpdataInfoParser {
	/**
	 * xml文件的解析  获取更新信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static UpdataInfo getUpdataInfo(InputStream is)  throws Exception{
		//抽象的  xml的解析器
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		//事件类型  开始事件  结束事件  文本事件
		int type = parser.getEventType(); //因为不好确定长度，所以通过标记确定。
		UpdataInfo info  = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) { //以到文档的结尾
			switch (type) {
			case XmlPullParser.START_TAG: //返回当前节点的类型，
				if ("version".equals(parser.getName())) { //获取name值
					// nextText() reads the element's text and leaves the parser on its END_TAG, so
					// the next() at the bottom of the loop moves past that element. If an element
					// appears twice, the later value overwrites the earlier one.
					info.setVersion(parser.nextText()); //设置版本号
				}else if("version_en".equals(parser.getName())){
					info.setVersion_en(parser.nextText()); //外国版本号
				}
				 else if ("url".equals(parser.getName())) { //获取name值
					 info.setUrl(parser.nextText()); //下载地址。
				}
				 else if ("url_en".equals(parser.getName())) {
					 info.setUrl_en(parser.nextText()); //次开始事件类型已经变成了文本事件，返回当前节点的文本内容。
				}
				
				 else if ("description".equals(parser.getName())) { //获取name值
					 info.setDescription(parser.nextText()); //对文本内容的描述。
				 }  
				else if ("version_for_w02".equals(parser.getName())) {
					 info.setVersionForW02(parser.nextText());
				}
				else if ("url_for_w02".equals(parser.getName())) {
					info.setUrl_for_w02(parser.nextText());
				}
				else if ("version_for_gns".equals(parser.getName())) {
					info.setVersion_for_gns(parser.nextText());
				}
				//对地址保存
				else if ("url_for_gns".equals(parser.getName())) {
					info.setUrl_for_gns(parser.nextText());
				}
				//对不同机型下不同版本号的保存
				else if ("url_for_en".equals(parser.getName())) {
					info.setUrl_for_en(parser.nextText());
				}else if ("version_for_en".equals(parser.getName())) {
					info.setVersion_for_en(parser.nextText());
				}
				break;

			default:
				break;
			}
			type = parser.next(); //进入下一个元素并触发相应的事件，
		} 
		return info; //返回更新的信息。
	}
}
