/*
 * Wraps two lists: sfqk of StusfInfo rows with BigDecimal amounts, and sfmx of StusfxmmxInfo rows
 * with a Double je. The nested classes are static, so they can be created without an outer
 * instance.
 */
package jp.co.selnoto.financialsystem.data;

import java.math.BigDecimal;
import java.util.List;

public class StuSfInfoData {
	public List<StusfInfo> sfqk;
	public List<StusfxmmxInfo> sfmx;
	public static class StusfInfo{
		public String sfxmdm, xm,rxnd,xh, sfxmmc, sfqjdm, sfqjmc;
		public BigDecimal ysje, tfje, qfje, jmje, sjje,  hjje ;//hjje合计 ，jmje减免
	}
	
	public static class StusfxmmxInfo{
		public String sfxmmc, sfrq, jsfsmc, zdr , sfqj, kjnd, kjqj;
		public Double je;
	}
}
