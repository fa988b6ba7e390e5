package jp.co.selnoto.financialsystem.data;

/**
 * Field holder; String fields stay null until set, and type defaults to 0.
 */
public class TeachGRXMKMHZZData {
	public String kmbh; //科目编号
	public String kmmc; //科目名称
	public String dje;  //贷方金额
	public String jje; //借方金额
	public String dje_sum; //贷方金额合计
	public String jje_sum; //借方金额合计
	public int type = 0;
}
