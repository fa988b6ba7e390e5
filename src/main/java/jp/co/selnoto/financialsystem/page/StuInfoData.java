package jp.co.selnoto.financialsystem.page;

/**
 * Plain holder: every field is a public String, null until assigned, with no checks on format or
 * content.
 */
public class StuInfoData {
	public String xh;			//学号
	public String xm;			//姓名
	public String sfzh;			//身份证号
	public String yhzh;			//银行帐号
	public String rxnd;			//入学年度
	public String xslydm;		//生源地代码
	public String xslymc;		//生源地名称
	public String zydm;			//专业代码
	public String zymc;			//专业名称
	public String bj;			//班级
	public String bjdm;			//班级代码
	public String bjmc;			//班级名称
	public String xsxzdm;		//学生性质代码
	public String xsxzmc;		//学生性质名称
	public String bmdm;			//部门代码
	public String bmmc;			//部门名称
	public String xsztdm;		//学生状态代码
	public String xsztmc;		//学生状态名称	
}
