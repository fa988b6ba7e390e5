/*
 * Wraps a list of XsZyfffmx records, whose je and sfje are primitive doubles that read 0 when not
 * set.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.List;

public class StuZYFeeData {
	public List<XsZyfffmx> zyfInfo;
	public static class XsZyfffmx{
		public String zy, ffxmdm, ffxmmc,  xm, lrrq, pznm ,nian,xh, yue;//ffxmmc 费用项目名称 ,xh学号，zy摘要,lrrq录入日期
		public double je, sfje;//金额 
	}
}
