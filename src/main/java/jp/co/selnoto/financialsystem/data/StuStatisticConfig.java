/*
 * Carries the chosen project code and date range for a statistics query as plain ints. It is
 * Serializable, so the whole setting can travel as one serialized object.
 */
package jp.co.selnoto.financialsystem.data;

import java.io.Serializable;

public class StuStatisticConfig implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 6229372075627382489L;
	public int proj;//0 - 总学费  1 - 总住宿费  2 -总补助费
	public int startYear;
	public int startMonth;
	public int startDate;//statistic start date
	public int endYear;
	public int endMonth;
	public int endDate;//statistic end date
	public int dateRegion;//0 - for one month record 1 - for a year record
	
	/**
	 * All eight parameters are int, so swapping two of them, such as startMonth and startDate,
	 * still compiles; arguments must follow exactly this order.
	 */
	public StuStatisticConfig(int proj, int startYear, int startMonth, int startDate, int endYear, int endMonth, int endDate,
			int dateRegion) {
		super();
		this.proj = proj;
		this.startYear = startYear;
		this.startMonth = startMonth;
		this.startDate = startDate;
		this.endYear = endYear;
		this.endMonth = endMonth;
		this.endDate = endDate;
		this.dateRegion = dateRegion;
	}

	@Override
	public String toString() {
		return "StuStatisticConfig [proj=" + proj + ", startYear=" + startYear + ", startMonth=" + startMonth
				+ ", startDate=" + startDate + ", endYear=" + endYear + ", endMonth=" + endMonth + ", endDate="
				+ endDate + ", dateRegion=" + dateRegion + "]";
	}
	
}
