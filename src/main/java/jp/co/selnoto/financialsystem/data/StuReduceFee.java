/*
 * Holds one reduction record for a year and project with its date, preparer and amount; toString
 * prints them all.
 */
package jp.co.selnoto.financialsystem.data;

public class StuReduceFee {
	
	public String year;//学年度
	public String proj;//缴费项目
	public String date;//减免日期
	public String preparedBy;//制单人
	public double value;//减免费用
	
	public StuReduceFee() {
		
	}

	@Override
	public String toString() {
		return "StuReduceFee [year=" + year + ", proj=" + proj + ", date=" + date + ", preparedBy=" + preparedBy
				+ ", value=" + value + "]";
	}
	
	
}
