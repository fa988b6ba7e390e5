/*
 * Holds one payment record: project, amount, year, period, date, month, who prepared it and how it
 * was paid. toString prints every field.
 */
package jp.co.selnoto.financialsystem.data;

public class StuPaidinFee {
	public String proj;//所属项目
	public double value;
	public String year;//年度
	public String fiscal;//会计期间
	public String date;//制单日期
	public String month;//月份
	public String preparedBy;//制单人
	public String mode;//缴费方式
	
	public StuPaidinFee() {
		
	}

	@Override
	public String toString() {
		return "StuPaidinFee [year=" + year + ", fiscal=" + fiscal + ", date=" + date + ", month=" + month
				+ ", preparedBy=" + preparedBy + ", mode=" + mode
				+ ", proj=" + proj + ", value=" + value + "]";
	}
	
	
}
