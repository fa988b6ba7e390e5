/*
 * Groups a student's fee data into five lists, one per record kind. Each list is typed by a static
 * nested class with its own item and date fields. Amounts are primitive doubles, so a value that
 * was never set reads as 0.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.List;

public class StudentJFData {
	/**
	 * The lists default to null, not empty, so code reading them must check before iterating.
	 */
	public List<ShouldPayFee> yjmxList;
	public List<OverDueFee> qfmxList;
	public List<ReduceFee> jmmxList;	
	public List<PaidinFee> jfmxList;
	public List<ReturnFee> tfmxList;

	public static class ShouldPayFee {
		public String sfxmmc ,sfqjmc;
		public double ysje;// ysje应收金额
		
	}
	
	public static class PaidinFee {
		public String sfxmmc,   jsfsmc, zdr, sfqj, kjnd, kjqj;
		public double je; public String sfrq; //kjnd会计年度,  kjqj会计期间
	}
	
	public static class ReturnFee {
		public String tfrq , sfxmmc, sfqj, zdr;
		public double tfje;
	}
	
	public static class ReduceFee {
		public String sfxmmc ,jmrq, zdr, sfqj; public double jmje;//zdr制单人
	}
	
	public static class OverDueFee {
		public String sfxmmc ,sfqj;
		public double qfje;//欠费
	}
}
