/*
 * Carries one of five fee-detail records in data1 to data5, with whatis naming which one applies.
 */
package jp.co.selnoto.financialsystem.data;

public class StuJFDetailsData {
	public StuShouldPayFee data1;
	public StuPaidinFee data2;
	public StuReduceFee data3;
	public StuReturnFee data4;
	public StuOverDueFee data5;
	
	/**
	 * Nothing here ties whatis to the filled field, so the code that fills this object must set
	 * both together; the unused fields stay null.
	 */
	public int whatis;//0 - ShouldPayFees 1-PaidFees 2-ReduceFees 3-ReturnFees 4-OverdueFees

	public StuJFDetailsData() {
		
	}
}
