/*
 * Draws a pie chart of one record's child fee entries, for either of two record kinds, with a
 * colour swatch and text details for one chosen entry to its right. A setter stores the record,
 * clears the other kind, turns each child's value into a sweep angle in mSweep and calls
 * invalidate. onDraw then routes to the drawing method for whichever record is set. The circle
 * sits in the left half of the view, the details start at the horizontal midpoint, and paints are
 * rebuilt on every draw from the child count.
 */
package jp.co.selnoto.financialsystem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.co.selnoto.financialsystem.data.StuBZExpListItem;
import jp.co.selnoto.financialsystem.data.StuBZJFeeDetails;
import jp.co.selnoto.financialsystem.data.StuZYFExpListItem;
import jp.co.selnoto.financialsystem.data.StuZYFeeDetails;

public class PieChartView extends View {
	private final static String Tag = "PieChartView";
	
	private Paint[] mPaints;
	/**
	 * Sweep angle in degrees per child, filled by the setters; the draw loops index it up to the
	 * child count, so that count must not change between a setter call and the next draw.
	 */
	private float[] mSweep;
	private RectF mBigOval;
	private Paint mTextPaint;
	
	/**
	 * The setters null both records before storing one, so at most one is set and onDraw draws
	 * that one.
	 */
	private StuBZExpListItem bzData=null;
	private StuZYFExpListItem zyData=null;
	/**
	 * Child index whose details are drawn; a value outside 0..count-1 draws the chart without
	 * details.
	 */
	private int objIndex=0;
	
	public PieChartView(Context context) {
		super(context);
	}
	
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PieChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Each sweep is the child's share of the total times 360, so values 30 and 90 give a sum of
	 * 120 and sweeps of 90 and 270 degrees. The array is sized by getChildItemCount while values
	 * come from childItemList, so the list must hold at least that many entries.
	 */
	public void setBZData(StuBZExpListItem data,int itemIndex){
		bzData=null;
		zyData=null;
		bzData=data;
		objIndex=itemIndex;

		double sum=0;
		ArrayList<StuBZJFeeDetails> children=bzData.childItemList;
		int count = data.getChildItemCount();
		mSweep = new float[count];
		for (int i = 0; i < count; i++) {
			sum = sum+children.get(i).value;
		}
		// A zero total skips the division; the fresh array already holds 0 for every slice, so the
		// pie draws nothing visible.
		if(sum>0){
			for (int i = 0; i < count; i++) {
				mSweep[i] = (float) (children.get(i).value / sum * 360);
			}
		}
		invalidate();
	}
	
	/**
	 * Same sweep calculation as setBZData, over the other record kind's child list.
	 */
	public void setZYData(StuZYFExpListItem data,int itemIndex){
		bzData=null;
		zyData=null;
		zyData=data;
		objIndex=itemIndex;

		double sum=0;
		ArrayList<StuZYFeeDetails> children=zyData.childItemList;
		int count = data.getChildItemCount();
		mSweep = new float[count];
		for (int i = 0; i < count; i++) {
			sum = sum+children.get(i).value;
		}
		if(sum>0){
			for (int i = 0; i < count; i++) {
				mSweep[i] = (float) (children.get(i).value / sum * 360);
			}
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bzData!=null){
			onDrawBZ(canvas,bzData);
		}else if(zyData!=null){
			onDrawZY(canvas,zyData);
		}
		
	}
	
	/**
	 * Draws the pie chart and the selected item's details for ZY data.
	 * @param canvas
	 * @param data
	 */
	private void onDrawZY(Canvas canvas,StuZYFExpListItem data){
		if(data!=null){
			float width = getWidth();
			float height = getHeight();
			final int count=data.getChildItemCount();
			// With no children, a large grey no-data message is centred in the whole view and the
			// method returns before any paints or arcs are made.
			if(count==0){	
				final String no_data_str="无数据";
				mTextPaint = new Paint();
				mTextPaint.setAntiAlias(true);
				mTextPaint.setColor(Color.rgb(105, 105, 105));
				mTextPaint.setTextSize(60f);
				FontMetrics mTextFM = mTextPaint.getFontMetrics();
				float textWidth = mTextPaint.measureText(no_data_str,
						0, no_data_str.length());
				// Ascent is negative, so descent minus ascent is the text height, and baseline =
				// centre - descent + height/2 puts the middle of the glyph box on height/2.
				float text_baselineY = height / 2 - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				float text_startX = (width - textWidth) / 2;
				canvas.drawText(no_data_str, text_startX, text_baselineY, mTextPaint);
				return;
			}
			
			mPaints = new Paint[count];
			for (int i = 0; i < count; i++) {
				mPaints[i] = new Paint();
				mPaints[i].setAntiAlias(true);
				mPaints[i].setStyle(Paint.Style.FILL);
				// Slice colour is a fixed base plus a fixed step times the index; the BZ drawing
				// uses the same formula, so index i gets the same colour in both.
				mPaints[i].setColor(0x880FF000+0x019E8860*i);
			}
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(24f);
			
			FontMetrics mTextFM = mTextPaint.getFontMetrics();
			
			float color_W=30f;
			float margin=20f;
			/*这里简单处理了一下，如果图形长宽不想等，则按照短的边为图形直径*/
			float canvas_width=Math.min(width/2, height);
			// For an 800 by 400 view, canvas_width is min(400, 400) = 400 and the diameter is 400
			// - 40 = 360, leaving a 20 pixel margin on each side.
			float bigOval_Width=canvas_width-margin*2;
			// The square bounds are centred at (width/4, height/2), the middle of the left half;
			// with the numbers above they run from 20 to 380 on both axes.
			mBigOval = new RectF(width/4 - bigOval_Width/2, height/2-bigOval_Width/2,
					width/4 + bigOval_Width/2, height/2+bigOval_Width/2);
			
			if(objIndex>=0 && objIndex<count){
				
				
				// The 30 pixel swatch uses the chosen slice's paint and sits at the midpoint, its
				// top level with the top of the circle.
				RectF color_rectF = new RectF(width / 2, height / 2-bigOval_Width/2, width / 2 + color_W, height / 2-bigOval_Width/2+color_W);			
				canvas.drawRect(color_rectF, mPaints[objIndex]);
				
				StuZYFeeDetails feeDetails= data.childItemList.get(objIndex);
				String proj=feeDetails.proj;
				
				float infoX=width / 2 + color_W*3/2;
				// The title is centred on the swatch's middle (top + 15) and starts 45 pixels
				// right of the midpoint, past the swatch.
				float infoY=height / 2-bigOval_Width/2+color_W/2- mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				canvas.drawText(proj, infoX, infoY, mTextPaint);
				
				infoX=width / 2 + color_W;
				// Further rows sit 30 pixels apart: the date is centred at top + 60 and the amount
				// at top + 90, both 30 pixels right of the midpoint.
				infoY=height / 2-bigOval_Width/2+2*color_W+ - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				String date_str="发放日期: "+String.format("%s-%s-%s",
						feeDetails.year,feeDetails.month,feeDetails.date);
				canvas.drawText(date_str, infoX, infoY, mTextPaint);
				
				infoY=height / 2-bigOval_Width/2+3*color_W+ - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				String value_str="发放金额: "+String.format("%.2f元",feeDetails.value);
				canvas.drawText(value_str, infoX, infoY, mTextPaint);
			}
			
			// Start position
			float start = 0;
			for (int i = 0; i < count; i++) {
				// Arcs start at 0 degrees, the three o'clock position, and each begins where the
				// previous one ended; including the centre makes each a filled wedge.
				canvas.drawArc(mBigOval, start, mSweep[i], true, mPaints[i]);
				start += mSweep[i];
			}
		}
	}
	
	
	/**
	 * Draws the pie chart and the selected item's details for BZ data.
	 * @param canvas
	 * @param data
	 */
	private void onDrawBZ(Canvas canvas,StuBZExpListItem data){
		if(data!=null){
			float width = getWidth();
			float height = getHeight();
			final int count=data.getChildItemCount();
			if(count==0){
				
				final String no_data_str="无数据";
				mTextPaint = new Paint();
				mTextPaint.setAntiAlias(true);
				mTextPaint.setColor(Color.rgb(105, 105, 105));
				mTextPaint.setTextSize(60f);
				FontMetrics mTextFM = mTextPaint.getFontMetrics();
				float textWidth = mTextPaint.measureText(no_data_str,
						0, no_data_str.length());
				float text_baselineY = height / 2 - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				float text_startX = (width - textWidth) / 2;
				canvas.drawText(no_data_str, text_startX, text_baselineY, mTextPaint);
				return;
			}
			
			mPaints = new Paint[count];
			for (int i = 0; i < count; i++) {
				mPaints[i] = new Paint();
				mPaints[i].setAntiAlias(true);
				mPaints[i].setStyle(Paint.Style.FILL);
				mPaints[i].setColor(0x880FF000+0x019E8860*i);
			}
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(24f);
			
			FontMetrics mTextFM = mTextPaint.getFontMetrics();
			
			float color_W=30f;
			float margin=20f;
			/*这里简单处理了一下，如果图形长宽不想等，则按照短的边为图形直径*/
			float canvas_width=Math.min(width/2, height);
			float bigOval_Width=canvas_width-margin*2;
			mBigOval = new RectF(width/4 - bigOval_Width/2, height/2-bigOval_Width/2,
					width/4 + bigOval_Width/2, height/2+bigOval_Width/2);
			
			if(objIndex>=0 && objIndex<count){
				
				
				RectF color_rectF = new RectF(width / 2, height / 2-bigOval_Width/2, width / 2 + color_W, height / 2-bigOval_Width/2+color_W);			
				canvas.drawRect(color_rectF, mPaints[objIndex]);
				
				StuBZJFeeDetails feeDetails= data.childItemList.get(objIndex);
				String proj=feeDetails.proj;
				
				float infoX=width / 2 + color_W*3/2;
				// infoIndex counts rows below the title; row n is centred at top + (n + 1) * 30,
				// so date, operator and amount land at top + 60, 90 and 120.
				int infoIndex=0;
				float infoY=height / 2-bigOval_Width/2+color_W/2- mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				canvas.drawText(proj, infoX, infoY, mTextPaint);
				
				infoIndex++;
				infoX=width / 2 + color_W;
				infoY=height / 2-bigOval_Width/2+(infoIndex+1)*color_W+ - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				String date_str="发放日期: "+String.format("%s-%s-%s",
						feeDetails.year,feeDetails.month,feeDetails.date);
				canvas.drawText(date_str, infoX, infoY, mTextPaint);

				infoIndex++;
				infoY=height / 2-bigOval_Width/2+(infoIndex+1)*color_W+ - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				String admin_str="操作员　: "+feeDetails.admin;
				canvas.drawText(admin_str, infoX, infoY, mTextPaint);
				
				infoIndex++;
				infoY=height / 2-bigOval_Width/2+(infoIndex+1)*color_W+ - mTextFM.descent
						+ (mTextFM.descent - mTextFM.ascent) / 2;
				String value_str="发放金额: "+String.format("%.2f元",feeDetails.value);
				canvas.drawText(value_str, infoX, infoY, mTextPaint);
			}
			
			// Start position
			float start = 0;
			for (int i = 0; i < count; i++) {
				canvas.drawArc(mBigOval, start, mSweep[i], true, mPaints[i]);
				start += mSweep[i];
			}
		}
	}
	
}
