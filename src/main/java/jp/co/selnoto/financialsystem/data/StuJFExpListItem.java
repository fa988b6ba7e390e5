/*
 * Groups StuJFDetailsData children under one project label and value, with whatis starting at 0.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class StuJFExpListItem {
	public String proj;
	public double value;
	public ArrayList<StuJFDetailsData> childItemList;
	public int whatis = 0;//0 - ShouldPayFees 1-PaidFees 2-ReduceFees 3-ReturnFees 4-OverdueFees
	
	public StuJFExpListItem() {
		childItemList = new ArrayList<StuJFDetailsData>();
	}
	
	public void addChildItem(StuJFDetailsData item) {
		childItemList.add(item);
	}

	public int getChildItemCount() {
		return childItemList.size();
	}

	/**
	 * Leaves out the child list, so printing an item never walks its details.
	 */
	@Override
	public String toString() {
		return "StuJFExpListItem [proj=" + proj + ", value=" + value + ", whatis=" + whatis+"]";
	}
	
}
