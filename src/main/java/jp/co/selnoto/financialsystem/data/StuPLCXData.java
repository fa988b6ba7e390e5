/*
 * Holds one fee row with every value kept as a String, amounts included, so callers must parse the
 * amount fields before doing arithmetic.
 */
package jp.co.selnoto.financialsystem.data;

public class StuPLCXData {
	public String xh;//序号
    public String sfxmdm;//收费项目代码
    public String sfxmmc;//收费项目名称
    public String sfqjdm;//收费信息代v
    public String sfqjmc;//收费信息名称
    public String ysje;//应收金额
    public String jmje;//减免金额
    public String tfje;//退费金额
    public String sjje;//实缴金额
    public String qfje;//欠费
}
