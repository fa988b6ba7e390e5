/*
 * Groups StuZYFeeDetails rows under a month label and value; the constructor creates the child
 * list, so adding and counting never meet null.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class StuZYFExpListItem {
	public String monthText;
	public double value;
	public ArrayList<StuZYFeeDetails> childItemList;
	
	public StuZYFExpListItem() {
		childItemList = new ArrayList<StuZYFeeDetails>();
	}
	
	public void addChildItem(StuZYFeeDetails item) {
		childItemList.add(item);
	}

	public int getChildItemCount() {
		return childItemList.size();
	}
}
