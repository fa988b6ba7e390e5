package jp.co.selnoto.financialsystem.data;

/**
 * Plain field holder; all String fields stay null until a caller assigns them.
 */
public class TeacherGRXMJS {
	
	public String xmbh;	//项目编号
	public String xmmc;	//项目名称
	public String zje;	//总金额
	public String lrrq; //录入日期
	public String mbbh;	//模板编号
	public String mbmc;	//模板名称
	public String jtkmmc; //结题科目名称
}
