/*
 * Turns web-service answers for students and staff into in-memory lists, and caches the raw answer
 * XML in a local SQLite database so it can be read back later. One instance is created lazily by
 * getInstance, but most lists, the Context and the Config live in static fields, so every screen
 * reading them sees the same objects. Each getStuJF_*, getStu_INFO and getTeachGZ_Details call
 * clears its list and refills it from a SoapObject; the matching getter then returns that same
 * live list. writeCallResulttoDB and getCallResultFromDB route on the method name to per-method
 * helpers that key rows by the call's parameters, and both use the Context stored by the first
 * getInstance call.
 */
package jp.co.selnoto.financialsystem.data;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 业务方法类
 */

public class FSManager {

	// 日志标识
	private static final String Tag = "FSManager";
	// FSManager 实例
	private static FSManager instance = null;
	// Config实例
	private static Config config = null;

	// 验证码
	private String verificationCode = "";

	// 学生缴费信息数据
	private StudentJFData stuJFData = null;
	// 学生收费信息数据
	private StuSfInfoData stuJFInfoData = null;
	// 学生助研费费信息数据
	private StuZYFeeData zyfData = null;

	// 学生收费清单列表
	private static ArrayList<StuSfXmmxData> stuSfxmmxList;

	// 学生缴费列表
	private static ArrayList<StuFeeDetails> stuFeeDetailsList;
	// 教职工工资详情数据列表
	private static ArrayList<TeachGZDetailsData> teachGZDetailsList;
	// 学生个人信息
	private StudentInfo stuPersonInfo;
	// 总欠费金额
	private BigDecimal sumQfje;
	// 总应缴金额
	private BigDecimal sumYjje;

	/**
	 * Total of the qfje column over every sfqk row from the last getStuJF_Details call. It is
	 * reset to zero at the start of each such call, and stays null until the first call because
	 * the field has no initializer.
	 */
	public BigDecimal getSumQfje() {
		return sumQfje;
	}

	/**
	 * Overwrites the total; the next getStuJF_Details call resets it to zero and rebuilds it from
	 * the new answer.
	 */
	public void setSumQfje(BigDecimal sumQfje) {
		this.sumQfje = sumQfje;
	}

	/**
	 * Total of the ysje column over every sfqk row, built in step with getSumQfje by
	 * getStuJF_Details. It is null before the first call.
	 */
	public BigDecimal getSumYjje() {
		return sumYjje;
	}

	public void setSumYjje(BigDecimal sumYjje) {
		this.sumYjje = sumYjje;
	}

	public StudentJFData getStuJFData() {
		return stuJFData;
	}

	/**
	 * Returns the whole object Gson built from the sfqkJson text in the last getStuJF_Details
	 * call. It is null before any call and keeps its old value when that call gets null data.
	 */
	public StuSfInfoData getSfInfoData() {
		return stuJFInfoData;
	}

	/**
	 * Returns the object Gson built from zyffmxStr in the last getStuJF_ZYF call. Its zyfInfo list
	 * is the same list object that stuZYFeeDataList then refers to.
	 */
	public StuZYFeeData getZyfData() {
		return zyfData;
	}

	/**
	 * Replaces the stored object only; it does not rebuild stuZYFeeList or stuZYFeeDataList.
	 */
	public void setZyfData(StuZYFeeData zyfData) {
		this.zyfData = zyfData;
	}

	/**
	 * Returns the live static list that getStuJF_Details clears and refills, so an adapter holding
	 * it sees each new answer once it is notified.
	 */
	public static ArrayList<StuSfXmmxData> getStuSfxmmxList() {
		return stuSfxmmxList;
	}

	/**
	 * Swaps in another list object; the next getStuJF_Details call clears and fills whichever list
	 * is set here.
	 */
	public static void setStuSfxmmxList(ArrayList<StuSfXmmxData> stuSfxmmxList) {
		FSManager.stuSfxmmxList = stuSfxmmxList;
	}

	// 学生已缴费列表
	private static ArrayList<StuPaidinFee> stuPaidinFeeList;

	/**
	 * Shared by all instances and set only on the first getInstance call. Both cache methods build
	 * their DBHelper from it, so they need getInstance to have run with a Context first.
	 */
	private static Context context;

	/**
	 * Allocates every result list and the Config. Since the lists are static, a second
	 * construction would replace the lists that earlier callers still hold. getInstance only
	 * constructs once, and only while instance is null.
	 */
	protected FSManager() {
		config = new Config();
		teachGZDetailsList = new ArrayList<TeachGZDetailsData>();
		stuSfxmmxList = new ArrayList<StuSfXmmxData>();
		stuFeeDetailsList = new ArrayList<StuFeeDetails>();
		stuZYFeeDataList = new ArrayList<StuZYFeeData.XsZyfffmx>();
		stuPaidinFeeList = new ArrayList<StuPaidinFee>();
		stuReduceFeeList = new ArrayList<StuReduceFee>();
		stuShouldPayFeeList = new ArrayList<StuShouldPayFee>();
		stuReturnFeeList = new ArrayList<StuReturnFee>();
		stuOverDueFeeList = new ArrayList<StuOverDueFee>();
		stuBZFeeList = new ArrayList<StuBZJFeeDetails>();
		stuZYFeeList = new ArrayList<StuZYFeeDetails>();
		stuZyf = new StuZYFeeDetails();

	}

	// 只允许创建一个实例
	public static FSManager getInstance(Context cm) {
		// Lazy and unsynchronized. The Context passed on later calls is ignored once an instance
		// exists. If the constructor throws, the error is printed, null is returned, and the next
		// call tries again with that call's Context.
		if (instance == null) {
			context = cm;
			try {
				instance = new FSManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	// 学生已缴费列表
	public static ArrayList<StuPaidinFee> getStuPaidinFeeList() {
		// Filled by getStuJF_SJ; empty, not null, once an instance exists.
		return stuPaidinFeeList;
	}

	// 学生减免费列表
	private static ArrayList<StuReduceFee> stuReduceFeeList;

	/**
	 * Filled by getStuJF_JM with one StuReduceFee per child SoapObject.
	 */
	public static ArrayList<StuReduceFee> getStuReduceFeeList() {
		return stuReduceFeeList;
	}

	// 学生应缴费列表
	private static ArrayList<StuShouldPayFee> stuShouldPayFeeList;

	/**
	 * Filled by getStuJF_YJ with one StuShouldPayFee per child SoapObject.
	 */
	public static ArrayList<StuShouldPayFee> getStuShouldPayFeeList() {
		return stuShouldPayFeeList;
	}

	// 学生退费列表
	private static ArrayList<StuReturnFee> stuReturnFeeList;

	/**
	 * Filled by getStuJF_TF.
	 */
	public static ArrayList<StuReturnFee> getStuReturnFeeList() {
		return stuReturnFeeList;
	}

	// 学生欠费列表
	private static ArrayList<StuOverDueFee> stuOverDueFeeList;

	/**
	 * Filled by getStuJF_QF.
	 */
	public static ArrayList<StuOverDueFee> getStuOverDueFeeList() {
		return stuOverDueFeeList;
	}

	/**
	 * Static access to the Config built by the constructor; null until getInstance has succeeded
	 * once.
	 */
	public static Config getConfig() {
		return config;
	}

	/**
	 * 检测当前手机是否联网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		// Returns true only when there is an active network whose isConnected() is true and whose
		// state is CONNECTED. Any failure returns false, including the NullPointerException from a
		// null context, because the whole body sits inside the try.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when no network is active, so the null test is
				// needed before calling isConnected.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Errors are only logged; the method then falls through to false.
			Log.v("error", e.toString());
		}
		return false;
	}

	// 班主任费
	private static ArrayList<StuBZJFeeDetails> stuBZFeeList;

	/**
	 * Filled by getStuJF_BZJ.
	 */
	public static ArrayList<StuBZJFeeDetails> getStuBZFeeList() {
		return stuBZFeeList;
	}

	// 助研费列表
	private static ArrayList<StuZYFeeDetails> stuZYFeeList;
	private StuZYFeeDetails stuZyf;

	/**
	 * Filled by getStuJF_ZYF from the Gson rows.
	 */
	public static ArrayList<StuZYFeeDetails> getStuZYFeeList() {
		return stuZYFeeList;
	}

	/**
	 * 获取缴费详细信息
	 * 
	 * @param data
	 */

	public void getStuJF_Details(SoapObject data)
	{
		// The totals are reset even when data is null, so a null answer leaves both sums at zero
		// while the lists keep their old rows.
		sumQfje = BigDecimal.ZERO;
		sumYjje = BigDecimal.ZERO;

		if (data != null) {
			stuFeeDetailsList.clear();
			stuSfxmmxList.clear();
			// This test repeats the outer null check, so it always passes here.
			if (data != null) {
				// toString() on the property never yields null, so the following null test always
				// passes. A missing sfqkJson property fails inside getProperty instead.
				String jsonStr = data.getProperty("sfqkJson").toString();
				if (jsonStr != null) {
					// 使用Gson
					Gson gson = new Gson();
					Type type = new TypeToken<StuSfInfoData>() {
					}.getType();
					// The whole answer lives in one JSON text. Gson maps it onto StuSfInfoData,
					// whose sfqk list feeds the summary rows and whose sfmx list feeds the item
					// rows.
					stuJFInfoData = gson.fromJson(jsonStr, type);

					// If the JSON has no sfqk array, the list is null and size() throws, leaving
					// both lists already cleared.
					int size = stuJFInfoData.sfqk.size();

					for (int i = 0; i < size; i++) {
						StuFeeDetails item = new StuFeeDetails();
						// The code and name strings are trimmed, so a null string in any row
						// throws at trim().
						item.yearCode = stuJFInfoData.sfqk.get(i).sfqjdm
								.trim();
						item.proj = stuJFInfoData.sfqk.get(i).sfxmmc
								.trim();
						item.year = stuJFInfoData.sfqk.get(i).sfqjmc
								.trim();
						item.projCode = stuJFInfoData.sfqk.get(i).sfxmdm
								.trim();

						item.yjValue = stuJFInfoData.sfqk.get(i).ysje;
						item.sjValue = stuJFInfoData.sfqk.get(i).sjje;
						item.jmValue = stuJFInfoData.sfqk.get(i).jmje;
						item.tfValue = stuJFInfoData.sfqk.get(i).tfje;
						item.qfValue = stuJFInfoData.sfqk.get(i).qfje;

						stuFeeDetailsList.add(item); // 学生缴费列表
						Log.i(Tag, "item:" + item.toString());
						// Sums are kept with BigDecimal.add, so no rounding creeps in. For
						// example, rows with qfje 100.00 and 50.50 give sumQfje 150.50, and ysje
						// 300 and 200 give sumYjje 500. A null amount in any row makes add throw.
						sumQfje = sumQfje.add(item.qfValue);
						sumYjje = sumYjje.add(item.yjValue);
					}

					// 获取详细数据列表

					size = stuJFInfoData.sfmx.size();

					// Copies each sfmx entry field by field into a new StuSfXmmxData, with no
					// trimming, unlike the summary rows above.
					for (int i = 0; i < size; i++) {
						StuSfXmmxData stuXmmx = new StuSfXmmxData();
						stuXmmx.je = stuJFInfoData.sfmx.get(i).je;
						stuXmmx.jsfsmc = stuJFInfoData.sfmx.get(i).jsfsmc;
						stuXmmx.sfqj = stuJFInfoData.sfmx.get(i).sfqj;
						stuXmmx.sfrq = stuJFInfoData.sfmx.get(i).sfrq;
						stuXmmx.sfxmmc = stuJFInfoData.sfmx.get(i).sfxmmc;
						stuSfxmmxList.add(stuXmmx);
					}

				}
			}
		}
	}

	/**
	 * 获取应缴费详细信息
	 * 
	 * @param data
	 */
	public void getStuJF_YJ(SoapObject data)
	{
		// Each child SoapObject of data becomes one StuShouldPayFee. The list is cleared first, so
		// a failure partway leaves only the rows read so far.
		if (data != null) {
			stuShouldPayFeeList.clear();

			// Children that are not SoapObject, such as plain primitive values, are skipped
			// without an error.
			for (int i = 0; i < data.getPropertyCount(); i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {
					SoapObject soapObject = (SoapObject) property;
					StuShouldPayFee item = new StuShouldPayFee();
					// getPrimitiveProperty throws when the named field is missing from a row,
					// which ends the whole loop.
					item.year = soapObject.getPrimitiveProperty("sfqjmc")
							.toString().trim();
					item.proj = soapObject.getPrimitiveProperty("sfxmmc")
							.toString().trim();
					String tmpStr = soapObject.getPrimitiveProperty("ysje")
							.toString();
					// Amounts become double. Non-numeric text such as "null" makes parseDouble
					// throw NumberFormatException; convertStr2Double below maps "null" to 0.0
					// instead.
					item.value = Double.parseDouble(tmpStr);
					stuShouldPayFeeList.add(item);
					Log.i(Tag, "item:" + item.toString());
				}
			}

		}
	}

	/**
	 * 获取已缴费详细信息
	 * 
	 * @param data
	 */
	public void getStuJF_SJ(SoapObject data)
	{
		if (data != null) {
			stuPaidinFeeList.clear();
			// Same pattern as getStuJF_YJ: clear the list, then turn each child SoapObject into
			// one StuPaidinFee.
			int size = data.getPropertyCount();

			for (int i = 0; i < size; i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {

					SoapObject soapObject = (SoapObject) property;
					StuPaidinFee item = new StuPaidinFee();
					// Every text field is trimmed. Only the je amount is parsed, and it becomes
					// the row's value.
					item.date = soapObject.getPrimitiveProperty("sfrq")
							.toString().trim();
					item.preparedBy = soapObject.getPrimitiveProperty("zdr")
							.toString().trim();
					item.year = soapObject.getPrimitiveProperty("sfqj")
							.toString().trim();
					item.fiscal = soapObject.getPrimitiveProperty("kjnd")
							.toString().trim();
					item.month = soapObject.getPrimitiveProperty("kjqj")
							.toString().trim();
					item.mode = soapObject.getPrimitiveProperty("jsfsmc")
							.toString().trim();
					item.proj = soapObject.getPrimitiveProperty("sfxmmc")
							.toString().trim();
					String tmpStr = soapObject.getPrimitiveProperty("je")
							.toString();
					item.value = Double.parseDouble(tmpStr);
					stuPaidinFeeList.add(item);
					Log.i(Tag, "item:" + item.toString());
				}
			}
		}
	}

	/**
	 * 获取减免费详细信息
	 * 
	 * @param data
	 */
	public void getStuJF_JM(SoapObject data)
	{
		// Reduction rows follow the same pattern: the date comes from jmrq and the amount from
		// jmje.
		if (data != null) {
			stuReduceFeeList.clear();

			int size = data.getPropertyCount();

			for (int i = 0; i < size; i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {

					SoapObject soapObject = (SoapObject) property;
					StuReduceFee item = new StuReduceFee();
					item.date = soapObject.getPrimitiveProperty("jmrq")
							.toString().trim();
					item.preparedBy = soapObject.getPrimitiveProperty("zdr")
							.toString().trim();
					item.year = soapObject.getPrimitiveProperty("sfqj")
							.toString().trim();
					item.proj = soapObject.getPrimitiveProperty("sfxmmc")
							.toString().trim();
					String tmpStr = soapObject.getPrimitiveProperty("jmje")
							.toString();
					item.value = Double.parseDouble(tmpStr);
					stuReduceFeeList.add(item);
					Log.i(Tag, "item:" + item.toString());
				}
			}

		}
	}

	/**
	 * 获取退费详细信息
	 * 
	 * @param data
	 */
	public void getStuJF_TF(SoapObject data)
	{
		// Refund rows follow the same pattern: the date comes from tfrq and the amount from tfje.
		if (data != null) {
			stuReturnFeeList.clear();

			int size = data.getPropertyCount();
			// Logs the whole incoming object before parsing, not only the rows that get parsed.
			Log.i(Tag, "getStuJF_TF data:" + data);

			for (int i = 0; i < size; i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {

					SoapObject soapObject = (SoapObject) property;
					StuReturnFee item = new StuReturnFee();
					item.date = soapObject.getPrimitiveProperty("tfrq")
							.toString().trim();
					item.preparedBy = soapObject.getPrimitiveProperty("zdr")
							.toString().trim();
					item.year = soapObject.getPrimitiveProperty("sfqj")
							.toString().trim();
					item.proj = soapObject.getPrimitiveProperty("sfxmmc")
							.toString().trim();
					String tmpStr = soapObject.getPrimitiveProperty("tfje")
							.toString();
					item.value = Double.parseDouble(tmpStr);
					stuReturnFeeList.add(item);
					Log.i(Tag, "item:" + item.toString());
				}
			}
		}
	}

	/**
	 * Static holder that one screen sets and another reads. Unlike the four holders below it has
	 * no initializer, so it is null until set.
	 */
	private static String currentStuJFYear; // 当前学生缴费费用查询年

	public static String getCurrentStuJFYear() {
		return currentStuJFYear;
	}

	public static void setCurrentStuJFYear(String currentStuJFYear) {
		FSManager.currentStuJFYear = currentStuJFYear;
	}

	public static ArrayList<StuFeeDetails> getStuFeeDetailsList() {
		return stuFeeDetailsList;
	}

	/**
	 * These four start as empty strings, so readers get "" rather than null before any setter
	 * runs.
	 */
	private static String currStuBZJYear = ""; // 班主任费-查询年
	private static String currStuBZJMonth = ""; // 班主任费-查询月
	private static String currStuZYYear = ""; // 助研费-查询年
	private static String currStuZYMonth = ""; // 助研费-查询月

	public static String getCurrStuBZJYear() {
		return currStuBZJYear;
	}

	public static void setCurrStuBZJYear(String currStuBZJYear) {
		FSManager.currStuBZJYear = currStuBZJYear;
	}

	public static String getCurrStuBZJMonth() {
		return currStuBZJMonth;
	}

	public static void setCurrStuBZJMonth(String currStuBZJMonth) {
		FSManager.currStuBZJMonth = currStuBZJMonth;
	}

	public static String getCurrStuZYYear() {
		return currStuZYYear;
	}

	public static void setCurrStuZYYear(String currStuZYYear) {
		FSManager.currStuZYYear = currStuZYYear;
	}

	public static String getCurrStuZYMonth() {
		return currStuZYMonth;
	}

	public static void setCurrStuZYMonth(String currStuZYMonth) {
		FSManager.currStuZYMonth = currStuZYMonth;
	}

	/**
	 * Holds the raw Gson rows. getStuJF_ZYF points this field at zyfData.zyfInfo, so after a call
	 * it is that list, not the one made in the constructor.
	 */
	private static ArrayList<StuZYFeeData.XsZyfffmx> stuZYFeeDataList; // 助研费明细信息

	/**
	 * 获取助研费
	 * 
	 * @param data
	 */
	public void getStuJF_ZYF(SoapObject data)
	{
		// The answer is one JSON text under zyffmxStr. Gson fills zyfData, and each XsZyfffmx row
		// is then copied into a StuZYFeeDetails in stuZYFeeList.
		if (data != null) {
			stuZYFeeList.clear();
			stuZYFeeDataList.clear();
			// A missing zyffmxStr property fails in getProperty after both lists have been
			// cleared.
			String jsonStr = data.getProperty("zyffmxStr").toString();
			// 使用Gson
			Gson gson = new Gson();
			Type type = new TypeToken<StuZYFeeData>() {
			}.getType();
			zyfData = gson.fromJson(jsonStr, type);

			// Clearing the old list above has no effect on this new one. The cast holds only if
			// zyfInfo is an ArrayList instance, and a null zyfInfo makes size() below throw.
			stuZYFeeDataList = (ArrayList<StuZYFeeData.XsZyfffmx>) zyfData.zyfInfo;

			for (int i = 0; i < stuZYFeeDataList.size(); i++) {
				StuZYFeeData.XsZyfffmx zyfffmx = stuZYFeeDataList.get(i);

				StuZYFeeDetails item = new StuZYFeeDetails();
				// All text fields are trimmed, so a null name, code, year, month or date in any
				// row throws here.
				item.proj = zyfffmx.ffxmmc.trim();
				item.projCode = zyfffmx.ffxmdm.trim();
				// value and yfValue both take je, while sfValue takes sfje. A screen that compares
				// them gets equal total and payable figures for every row.
				item.value = zyfffmx.je; // 合计
				item.sfValue = zyfffmx.sfje; // 实付

				item.yfValue = zyfffmx.je; // 应付费金额
				item.zy = zyfffmx.zy.trim(); // 专业
				item.year = zyfffmx.nian.trim(); // 年份
				item.month = zyfffmx.yue.trim(); // 月份
				item.xm = zyfffmx.xm.trim(); // 姓名
				item.xh = zyfffmx.xh.trim(); // 学号
				item.date = zyfffmx.lrrq.trim(); // 录入日期

				stuZYFeeList.add(item);
				Log.i(Tag, "item:" + item.toString());

			}

		}
	}

	/**
	 * 获取班主任费
	 * 
	 * @param data
	 */

	public void getStuJF_BZJ(SoapObject data)
	{
		// Each child SoapObject becomes one StuBZJFeeDetails. The list is cleared first and
		// rebuilt in answer order.
		if (data != null) {
			stuBZFeeList.clear();
			int size = data.getPropertyCount();

			for (int i = 0; i < size; i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {

					SoapObject soapObject = (SoapObject) property;
					StuBZJFeeDetails item = new StuBZJFeeDetails();

					item.proj = soapObject.getPrimitiveProperty("xmmc")
							.toString().trim();
					String tmpStr = soapObject.getPrimitiveProperty("je")
							.toString();
					item.value = Double.parseDouble(tmpStr);
					// The payable amount is the same je figure as the total; the paid, deducted
					// and issued amounts come from their own fields below.
					item.yfValue = item.value; // 应付

					item.year = soapObject.getPrimitiveProperty("nian")
							.toString().trim();
					item.month = soapObject.getPrimitiveProperty("yue")
							.toString().trim();
					// 制单日期 (day of the month), as lrrq of the 助研费 rows
					item.date = soapObject.getPrimitiveProperty("lrrq")
							.toString().trim();

					item.xh = soapObject.getPrimitiveProperty("xh").toString()
							.trim();
					item.xmdm = soapObject.getPrimitiveProperty("xmdm")
							.toString().trim();

					// tmpStr is reused for the three further amounts. Each is parsed with
					// parseDouble, so a non-numeric sfje, kkje or ffje aborts the rest of the
					// rows.
					tmpStr = soapObject.getPrimitiveProperty("sfje").toString();
					item.sfValue = Double.parseDouble(tmpStr);

					tmpStr = soapObject.getPrimitiveProperty("kkje").toString();
					item.kkValue = Double.parseDouble(tmpStr);

					tmpStr = soapObject.getPrimitiveProperty("ffje").toString();
					item.ffValue = Double.parseDouble(tmpStr);

					stuBZFeeList.add(item);
					Log.i(Tag, "item:" + item.toString());
				}
			}

		}
	}

	/**
	 * 获取学生基本信息 getStudentInfo()
	 * 
	 * @param data
	 */
	public void getStu_INFO(SoapObject data)
	{
		// Null data clears stuPersonInfo, so getStuPersonInfo then returns null. Otherwise a fresh
		// StudentInfo replaces the old one even when state reports a failure.
		if (data == null) {
			stuPersonInfo = null;
		} else {
			stuPersonInfo = new StudentInfo();
			// state is read with getProperty, while every other field uses getPrimitiveProperty.
			// None of these values are trimmed, unlike the fee rows.
			stuPersonInfo.state = data.getProperty("state").toString();
			stuPersonInfo.retMsg = data.getPrimitiveProperty("retMsg")
					.toString();
			stuPersonInfo.xh = data.getPrimitiveProperty("xh").toString();
			stuPersonInfo.xm = data.getPrimitiveProperty("xm").toString();
			stuPersonInfo.bmdm = data.getPrimitiveProperty("bmdm").toString();
			stuPersonInfo.bmmc = data.getPrimitiveProperty("bmmc").toString();
			stuPersonInfo.zydm = data.getPrimitiveProperty("zydm").toString();
			stuPersonInfo.zymc = data.getPrimitiveProperty("zymc").toString();
			stuPersonInfo.bjdm = data.getPrimitiveProperty("bjdm").toString();
			stuPersonInfo.bjmc = data.getPrimitiveProperty("bjmc").toString();
			stuPersonInfo.xsxzdm = data.getPrimitiveProperty("xsxzdm")
					.toString();
			stuPersonInfo.xsxzmc = data.getPrimitiveProperty("xsxzmc")
					.toString();
			stuPersonInfo.xslydm = data.getPrimitiveProperty("xslydm")
					.toString();
			stuPersonInfo.xslymc = data.getPrimitiveProperty("xslymc")
					.toString();
			stuPersonInfo.xsztdm = data.getPrimitiveProperty("xsztdm")
					.toString();
			stuPersonInfo.xsztmc = data.getPrimitiveProperty("xsztmc")
					.toString();
			stuPersonInfo.yhzh = data.getPrimitiveProperty("yhzh").toString();
			stuPersonInfo.sfzh = data.getPrimitiveProperty("sfzh").toString();
		}
	}

	/**
	 * 获取欠费详细信息
	 * 
	 * @param data
	 */
	public void getStuJF_QF(SoapObject data)
	{
		// Arrears rows are rebuilt from each child SoapObject after the list is cleared.
		if (data != null) {
			stuOverDueFeeList.clear();
			int size = data.getPropertyCount();

			for (int i = 0; i < size; i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {

					SoapObject soapObject = (SoapObject) property;
					StuOverDueFee item = new StuOverDueFee();
					item.year = soapObject.getPrimitiveProperty("sfqj")
							.toString().trim();
					// The project name here comes from sfxm, not sfxmmc as in the other fee lists.
					item.proj = soapObject.getPrimitiveProperty("sfxm")
							.toString().trim();
					String tmpStr = soapObject.getPrimitiveProperty("qfje")
							.toString();
					item.value = Double.parseDouble(tmpStr);
					stuOverDueFeeList.add(item);
					Log.i(Tag, "item:" + item.toString());

				}
			}

		}
	}

	// 小写十进制数字转换成大写汉字
	public static String numToUpper(int num) {
		return NumberUtils.number2Chinese(num);
	}

	/***
	 * 获取教职工工资详情
	 * 
	 * @param data
	 *            教职工工资月报数据
	 */
	public void getTeachGZ_Details(SoapObject data)
	{
		// Each child SoapObject carries three '#'-joined strings, types, keys and values, that
		// line up by position. Every position becomes one TeachGZDetailsData in
		// teachGZDetailsList.
		if (data != null) {
			teachGZDetailsList.clear();
			int size = data.getPropertyCount();

			for (int i = 0; i < size; i++) {
				Object property = data.getProperty(i);
				if (property instanceof SoapObject) {

					SoapObject soapObject = (SoapObject) property;

					// 拆分每一条数据
					String col_types = soapObject.getPrimitiveProperty("types")
							.toString().trim();
					String col_names = soapObject.getPrimitiveProperty("keys")
							.toString().trim();
					String gz_values = soapObject
							.getPrimitiveProperty("values").toString().trim();

					// Rows whose keys string is shorter than 20 characters are skipped entirely
					// and add nothing to the list.
					if (col_names.length() >= 20) {
						// String.split drops trailing empty strings, so "a#b##" gives two parts.
						// If the values string ends in empty fields it yields fewer parts than
						// types, and indexing it throws.
						String[] col_types_arr = col_types.split("#");
						String[] col_names_arr = col_names.split("#");
						String[] gz_values_arr = gz_values.split("#");

						// The count of items follows the types string. For example, types "A#B#C"
						// with keys "x#y#z" and values "1#2#3" gives three items pairing x with A
						// and 1, y with B and 2, and z with C and 3.
						int m = col_types_arr.length;
						Log.i(Tag, "gz month:" + m);
						for (int k = 0; k < m; k++) {
							TeachGZDetailsData item = new TeachGZDetailsData();
							item.keys = col_names_arr[k];
							item.types = col_types_arr[k];
							item.vals = gz_values_arr[k];

							item.process();
							teachGZDetailsList.add(item);
							Log.i(Tag, "getTeachGZ_Details:" + item.toString());
						}

					}

				}
			}
		}
	}

	/**
	 * Returns the live static list refilled by getTeachGZ_Details.
	 */
	public static ArrayList<TeachGZDetailsData> getTeachGZDetailsList() {
		return teachGZDetailsList;
	}

	// == 获取验证码
	public String getVerificationCode() {
		// Plain holder on the instance; it starts as an empty string.
		return verificationCode;
	}

	// == 设置验证码
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	// === 返回消息提示
	public void showMsg(Context context, String state) {
		// Maps a service state code to a Chinese message and shows it as a short Toast. Matching
		// ignores case, any unlisted code is shown as the raw text, and a null state throws at the
		// first equalsIgnoreCase.
		String msg = "";
		if (state.equalsIgnoreCase("0001")) {
			msg = "验证码更新成功";
		} else if (state.equalsIgnoreCase("0002")) {
			msg = "验证码输入错误";
		} else if (state.equalsIgnoreCase("0003")) {
			msg = "输入参数有空（null）";
		} else if (state.equalsIgnoreCase("1001")) {
			msg = "财务失败";
		} else if (state.equalsIgnoreCase("3001")) {
			msg = "学费失败";
		} else if (state.equalsIgnoreCase("3002")) {
			msg = "缴费失败";
		} else if (state.equalsIgnoreCase("3003")) {
			msg = "减免失败";
		} else if (state.equalsIgnoreCase("3004")) {
			msg = "退费失败";
		} else if (state.equalsIgnoreCase("3005")) {
			msg = "欠费失败";
		} else if (state.equalsIgnoreCase("4001")) {
			msg = "补助金失败";
		} else if (state.equalsIgnoreCase("5001")) {
			msg = "助研费失败";
		} else if (state.equalsIgnoreCase("6001")) {
			msg = "工资失败";
		} else if (state.equalsIgnoreCase("7008")) {
			msg = "个人收入失败";
		} else if (state.equalsIgnoreCase("8001")) {
			msg = "授权项目失败";
		} else if (state.equalsIgnoreCase("8002")) {
			msg = "负责人失败";
		} else if (state.equalsIgnoreCase("9999")) {
			msg = "失败";
		} else
			msg = state;
		// The Context passed in is used, not the one stored by getInstance, so the Toast shows
		// from the caller's screen.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// === 显示提示框
	public void showDlg(Context context) {
		// The positive button has a null listener, so pressing it just dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("注意")
				.setMessage("带*的查询参数不能为空！")
				.setPositiveButton("确定", null).show();
	}

	/**
	 * Null until getStu_INFO runs with data, and set back to null when it runs with null.
	 */
	public StudentInfo getStuPersonInfo() {
		return stuPersonInfo;
	}

	/**
	 * 获取本地缓冲的XML文件名
	 * 
	 * @param key
	 * @param param
	 * @return
	 */
	public String getLocalXmlFileName(String key, HashMap<String, Object> param) {
		// The default name is the key plus "_res.xml". The two listed tc_getgz/tc_getsr keys add
		// the nian parameter, so key tc_getgz_grgzmx with nian A1 gives
		// "tc_getgz_grgzmx_A1_res.xml".
		String xml = key + "_res.xml"; // 结果在xml文件名
		String strKey = "";
		// Key matching ignores case here, unlike most branches of writeCallResulttoDB. A missing
		// nian or kjnd_qs entry in param throws at toString.
		if (key.equalsIgnoreCase("tc_getgz_grgzmx")
				|| key.equalsIgnoreCase("tc_getsr_grsrhz")) {
			strKey = param.get("nian").toString(); // 参数日期部分
			xml = key + "_" + strKey + "_res.xml"; // 结果在xml文件名
		} else if (key.equalsIgnoreCase("tc_getzw_xmszmxz")
				|| key.equalsIgnoreCase("tc_getzw_xmedszmxz")
				|| key.equalsIgnoreCase("tc_getzw_xmjs")
				|| key.equalsIgnoreCase("tc_getzw_grxmkmhzb")
				|| key.equalsIgnoreCase("tc_getzw_grxmkmhzb_byKmbh")
				|| key.equalsIgnoreCase("tc_getzw_grxmkmhzb_byJjflkmbh")
				|| key.equalsIgnoreCase("tc_getzw_grktszmxz")
				|| key.equalsIgnoreCase("tc_getzw_grktkmhzb")) {
			// These eight keys use the kjnd_qs parameter as the part that varies, in place of
			// nian.
			strKey = param.get("kjnd_qs").toString(); // 参数日期部分
			xml = key + "_" + strKey + "_res.xml"; // 结果在xml文件名
		}
		return xml;
	}

	/**
	 * 将调用结果写入数据库
	 * 
	 * @param method
	 * @param param
	 * @param xmlStr
	 * @throws JSONException
	 */
	public void writeCallResulttoDB(String method, HashMap<String, Object> param,
			String xmlStr) throws JSONException {
		// region write
		DBHelper dbHelper = new DBHelper(context);
		// Opens a fresh writable database for each call. Every branch below closes it, including
		// the branches that write nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// indexOf(...) == 0 is a prefix test. Any method starting with tc_getxs, plus the two
		// exact names (compared ignoring case), go to the Student table, keyed by method name
		// alone, so a later call replaces the earlier answer whatever its parameters.
		if (method.indexOf("tc_getxs") == 0
				|| method.equalsIgnoreCase("getStudentInfo")
				|| method.equalsIgnoreCase("tc_get_yzm"))

		{
			// A lookup decides between update and insert, so the Student table keeps one row per
			// callMethod when only this code writes it.
			Cursor cr = db.query("Student", new String[] { "callMethod" },
					"callMethod=?", new String[] { method },
					null, null, null);

			if (cr.moveToFirst()) {
				cr.close();
				Log.i(Tag, "update :" + method);

				ContentValues values = new ContentValues();
				values.put("callMethod", method);
				// callTime stores the write time in epoch milliseconds; the shown read path
				// returns only xmlStr.
				values.put("callTime", System.currentTimeMillis());
				values.put("xmlStr", xmlStr);

				// 更新数据
				db.update("Student", values, "callMethod = ?",
						new String[] { method });
				db.close();
			} else {
				cr.close();
				ContentValues values = new ContentValues();
				values.put("callMethod", method);
				values.put("callTime", System.currentTimeMillis());
				values.put("xmlStr", xmlStr);

				// 插入一条数据
				db.insert("Student", null, values);
				Log.i(Tag, "update :" + method);
				db.close();
			}
		} else if (method.indexOf("tc_getgz_grgzmx") == 0) {
			// The remaining branches go to Teacher-table helpers that key rows by the method plus
			// some of the call's parameters. The first match wins, and prefix tests sit beside
			// exact equals tests, so reordering them can send a method to a different helper.
			process_write_tc_getgz_grgzmx(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getsr_grsrhz") == 0) {
			process_write_tc_getsr_grsrhz(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getsr_grsrmx_yzz") == 0
				|| method.indexOf("tc_getsr_grsrmx_yxf") == 0) {
			process_write_tc_getsr_grsrmx_yzz(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getzw_xmye") == 0) {
			process_write_tc_getzw_xmye(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getzw_xmedhz") == 0) {
			process_write_tc_getzw_xmedhz(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_xmszmxz")) {
			process_write_tc_getzw_xmszmxz(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getzw_xmedszmxz") == 0) {
			process_write_tc_getzw_xmedszmxz(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getzw_xmjs") == 0) {
			db.close();
		} else if (method.equals("tc_getzw_xmwlk")) {
			process_write_tc_getzw_xmwlk(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_grwlk")) {
			process_write_tc_getzw_grwlk(db, method, param, xmlStr);
			db.close();
		} else if (method.indexOf("tc_getzw_xmwlk_byZrr") == 0) {
			db.close();
		} else if (method.equals("tc_getzw_grxmkmhzb_byKmbh")) {
			process_write_tc_getzw_grxmkmhzb_byKmbh(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_grxmkmhzb_byJjflkmbh")) {
			process_write_tc_getzw_grxmkmhzb_byJjflkmbh(db, method, param,
					xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_ktjs_byKyxmbh")) {
			process_write_tc_getzw_ktjs_byKyxmbh(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_grktszmxz")
				|| method.equals("tc_getzw_grktkmhzb")) {
			process_write_tc_getzw_grktszmxz(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_grktwlk_byKyxmbh")) {
			process_write_tc_getzw_grktwlk_byKyxmbh(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_getzw_grktwlk_byFzrbh")) {
			process_write_tc_getzw_grktwlk_byFzrbh(db, method, param, xmlStr);
			db.close();

		}

		else if (method.equals("getYsqrxm") || method.equals("getAllBsqxm")) {
			// Both names share one helper, and their rows stay apart because the callMethod column
			// holds the actual name.
			process_write_getYsqrxm(db, method, param, xmlStr);
			db.close();
		} else if (method.equals("tc_setzw_gysq")
				|| method.equals("tc_setzw_ggsq")
				|| method.equals("tc_setzw_scsq")) {
			// The three tc_setzw methods share the helper that parses the zwxmfzr JSON, and it can
			// throw JSONException out of this method.
			process_write_tc_setzw_gysq(db, method, param, xmlStr);
			db.close();
		} else {
			// Methods that match no branch are not cached; the database is just closed.
			db.close();
		}

		// endregion

	}

	/**
	 * 从数据库中获取数据
	 * 
	 * @param method
	 * @param param
	 * @return
	 */
	public String getCallResultFromDB(String method, HashMap<String, Object> param) {
		// Reads back what writeCallResulttoDB stored. A Student-table miss gives an empty string,
		// while a Teacher helper returns its fixed default envelope when no row matches.
		String xmlStr = "";
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Same routing test as the writer: the tc_getxs prefix or the two exact names read the
		// Student row keyed only by method.
		if (method.indexOf("tc_getxs") == 0
				|| method.equalsIgnoreCase("getStudentInfo")
				|| method.equalsIgnoreCase("tc_get_yzm")) {
			Cursor cr = db.query("Student", new String[] { "xmlStr" },
					"callMethod=?", new String[] { method },
					null, null, null);

			if (cr.moveToFirst()) {
				xmlStr = cr.getString(0);
				cr.close();

				db.close();
			} else {
				cr.close();
				db.close();
				xmlStr = "";
			}

		} else {

			// These are separate if statements, not an else-if chain, so any later match
			// overwrites xmlStr. A method that matches none of them returns the empty string it
			// started with.
			if (method.indexOf("tc_getgz_grgzmx") == 0) {

				xmlStr = process_read_tc_getgz_grgzmx(db, method, param);
			}
			if (method.indexOf("tc_getsr_grsrhz") == 0) {

				xmlStr = process_read_tc_getsr_grsrhz(db, method, param);
			}
			if (method.indexOf("tc_getsr_grsrmx_yzz") == 0
					|| method.indexOf("tc_getsr_grsrmx_yxf") == 0) {

				xmlStr = process_read_tc_getsr_grsrmx_yzz(db, method, param);
			}

			if (method.indexOf("tc_getzw_xmye") == 0) {

				xmlStr = process_read_tc_getzw_xmye(db, method, param);
			}
			if (method.indexOf("tc_getzw_xmedhz") == 0) {

				xmlStr = process_read_tc_getzw_xmedhz(db, method, param);
			}

			if (method.equals("tc_getzw_xmszmxz")) {

				xmlStr = process_read_tc_getzw_xmszmxz(db, method, param);
			}
			if (method.indexOf("tc_getzw_xmedszmxz") == 0) {

				xmlStr = process_read_tc_getzw_xmedszmxz(db, method, param);
			}

			if (method.indexOf("tc_getzw_xmjs") == 0) {

				xmlStr = process_read_tc_getzw_xmjs(db, method, param);
			}

			if (method.equals("tc_getzw_xmwlk")) {
				xmlStr = process_read_tc_getzw_xmwlk(db, method, param);
			}

			if (method.equals("tc_getzw_grwlk")) {

				xmlStr = process_read_tc_getzw_grwlk(db, method, param);
			}

			if (method.equals("tc_getzw_grxmkmhzb_byKmbh")) {

				xmlStr = process_read_tc_getzw_grxmkmhzb_byKmbh(db, method, param);
			}

			if (method.equals("tc_getzw_grxmkmhzb_byJjflkmbh")) {

				xmlStr = process_read_tc_getzw_grxmkmhzb_byJjflkmbh(db, method,
						param);
			}

			if (method.equals("tc_getzw_ktjs_byKyxmbh")) {

				xmlStr = process_read_tc_getzw_ktjs_byKyxmbh(db, method, param);
			}
			if (method.equals("tc_getzw_grktszmxz")
					|| method.equals("tc_getzw_grktkmhzb")) {

				xmlStr = process_read_tc_getzw_grktszmxz(db, method, param);
			}

			if (method.equals("tc_getzw_grktwlk_byKyxmbh")) {
				xmlStr = process_read_tc_getzw_grktwlk_byKyxmbh(db, method, param);

			}

			if (method.equals("tc_getzw_grktwlk_byFzrbh")) {
				xmlStr = process_read_tc_getzw_grktwlk_byFzrbh(db, method, param);

			}

			if (method.equals("getYsqrxm") || method.equals("getAllBsqxm")) {
				xmlStr = process_read_getYsqrxm(db, method, param);

			}

			if (method.equals("tc_setzw_gysq") || method.equals("tc_setzw_ggsq")
					|| method.equals("tc_setzw_scsq")) {
				xmlStr = process_read_tc_setzw_gysq(db, method, param);

			}

			// One close serves all the Teacher helpers, which only close their own cursors.
			db.close();
		}

		return xmlStr;
	}

	private void process_write_tc_getgz_grgzmx(SQLiteDatabase db, String method,
			HashMap<String, Object> param, String xmlStr) {

		// Year-bound salary detail rows are keyed by method, id and nian. A missing id or nian
		// parameter throws at toString before any query runs.
		String nian = param.get("nian").toString();
		String id = param.get("id").toString();
		String selection = "callMethod=? and id=? and nian=?";
		String[] selectionArgs = new String[] { method, id, nian };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		// Update if a matching row exists, otherwise insert, so each method, id and nian trio
		// keeps a single cached answer.
		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("nian", nian);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("nian", nian);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}
	}

	private String process_read_tc_getgz_grgzmx(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		// Uses the same three-part key as the writer, so a read only hits when id and nian match
		// the values cached by the earlier call.
		String xmlStr = "";
		String nian = param.get("nian").toString();
		String id = param.get("id").toString();
		String selection = "callMethod=? and id=? and nian=?";
		String[] selectionArgs = new String[] { method, id, nian };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			// On a miss the caller still gets parseable SOAP: a fixed envelope naming the
			// tc_getsr_grsrhzResponse element whose return holds only state 0000. The same text is
			// returned by every Teacher reader below on a miss.
			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;

	}

	private void process_write_tc_getsr_grsrhz(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Cache key is method + id + gzbh (these methods send no year: the answer holds every year).
		writeTeacherRow(db, method, param, xmlStr, "id", "gzbh");
	}

	/**
	 * Key is method, id and gzbh, as written by writeTeacherRow. Here a missing id or gzbh throws
	 * at toString, whereas the writer stores the text "null".
	 */
	private String process_read_tc_getsr_grsrhz(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String selection = "callMethod=? and id=? and gzbh=?";
		String[] selectionArgs = new String[] { method,
				param.get("id").toString(), param.get("gzbh").toString() };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			Log.i(Tag, "Read from DB , Method :" + method);
		} else {
			Log.i(Tag, "Read from DB , Not found. return default xml ");
			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";
		}
		// The single close after the if/else releases the cursor on both paths.
		cr.close();
		return xmlStr;

	}

	// yzz and yxf are kept like the summary: the method name in the key tells them apart.
	private void process_write_tc_getsr_grsrmx_yzz(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		process_write_tc_getsr_grsrhz(db, method, param, xmlStr);
	}

	private String process_read_tc_getsr_grsrmx_yzz(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		return process_read_tc_getsr_grsrhz(db, method, param);
	}

	/**
	 * Keyed by method, id, bmbh and xmbh; the row is updated in place when present, else inserted.
	 */
	private void process_write_tc_getzw_xmedhz(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		String id = param.get("id").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();

		String selection = "callMethod=? and id=?  and bmbh=? and xmbh=?";
		String[] selectionArgs = new String[] { method, id, bmbh, xmbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Reads with the same four-part key as the writer above, falling back to the default envelope.
	 */
	private String process_read_tc_getzw_xmedhz(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String id = param.get("id").toString();
		String selection = "callMethod=? and id=? and bmbh=? and xmbh=?";
		String[] selectionArgs = new String[] { method, id, bmbh, xmbh };

		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	/**
	 * Keyed by method, id and fzrbh. The trailing spaces in the selection text do not affect the
	 * SQL match.
	 */
	private void process_write_tc_getzw_xmye(SQLiteDatabase db, String method,
			HashMap<String, Object> param, String xmlStr) {
		String id = param.get("id").toString();
		String fzrbh = param.get("fzrbh").toString();

		String selection = "callMethod=? and id=? and fzrbh=?  ";
		String[] selectionArgs = new String[] { method, id, fzrbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("fzrbh", fzrbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("fzrbh", fzrbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Same three-part key as the writer; the default envelope comes back on a miss.
	 */
	private String process_read_tc_getzw_xmye(SQLiteDatabase db, String method,
			HashMap<String, Object> param) {
		String xmlStr = "";
		String fzrbh = param.get("fzrbh").toString();

		String id = param.get("id").toString();
		String selection = "callMethod=? and id=? and fzrbh=?  ";
		String[] selectionArgs = new String[] { method, id, fzrbh };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_xmszmxz(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// The pzrq_qs and pzrq_js parameters are stored in the kjnd_qs and kjnd_js columns, so
		// these columns hold whatever range the caller passed under the pzrq names.
		String id = param.get("id").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String kjnd_qs = param.get("pzrq_qs").toString();
		String kjnd_js = param.get("pzrq_js").toString();

		String selection = "callMethod=? and id=?  and bmbh=? and xmbh=? and kjnd_qs=?   and kjnd_js=?  ";
		String[] selectionArgs = new String[] { method, id, bmbh, xmbh, kjnd_qs, kjnd_js };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Reads pzrq_qs and pzrq_js into the kjnd columns the same way the writer does, so the
	 * six-part keys line up.
	 */
	private String process_read_tc_getzw_xmszmxz(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String kjnd_qs = param.get("pzrq_qs").toString();
		String kjnd_js = param.get("pzrq_js").toString();

		String selection = "callMethod=? and id=?  and bmbh=? and xmbh=? and kjnd_qs=?   and kjnd_js=?   ";
		String[] selectionArgs = new String[] { method, id, bmbh, xmbh, kjnd_qs, kjnd_js };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_xmedszmxz(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Key is method + id + nian + bmbh + xmbh + edkzbm + qsrq + jsrq, the params
		// TeacherGRXMGDSZDetailsActivity sends; the reader below uses the same key.
		writeTeacherRow(db, method, param, xmlStr, "id", "nian", "bmbh", "xmbh", "edkzbm", "qsrq", "jsrq");
	}

	// Keeps one Teacher row per method and values of the given params: updated if found, else inserted.
	private void writeTeacherRow(SQLiteDatabase db, String method,
			HashMap<String, Object> param, String xmlStr, String... keys) {
		// The selection grows one "and key=?" per name. For keys id and gzbh it becomes
		// "callMethod=? and id=? and gzbh=?", with arguments method, then the id value, then the
		// gzbh value.
		StringBuilder selection = new StringBuilder("callMethod=?");
		String[] selectionArgs = new String[keys.length + 1];
		selectionArgs[0] = method;
		ContentValues values = new ContentValues();
		values.put("callMethod", method);
		values.put("xmlStr", xmlStr);
		for (int i = 0; i < keys.length; i++) {
			selection.append(" and ").append(keys[i]).append("=?");
			// String.valueOf turns a missing parameter into the text "null", which is both matched
			// and stored, so a missing key never throws here.
			selectionArgs[i + 1] = String.valueOf(param.get(keys[i]));
			values.put(keys[i], selectionArgs[i + 1]);
		}
		// update returns the number of rows changed. Zero means no row had this key, so the same
		// values, key columns included, are inserted instead. This needs no separate lookup query.
		if (db.update("Teacher", values, selection.toString(), selectionArgs) == 0)
			db.insert("Teacher", null, values);
	}

	/**
	 * Reads the eight-part key that process_write_tc_getzw_xmedszmxz writes through
	 * writeTeacherRow. Here each parameter goes through toString, so a missing one throws rather
	 * than matching "null".
	 */
	private String process_read_tc_getzw_xmedszmxz(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();

		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String nian = param.get("nian").toString();
		String qsrq = param.get("qsrq").toString();
		String jsrq = param.get("jsrq").toString();
		String edkzbm = param.get("edkzbm").toString();

		// Key is method + id + nian + bmbh + xmbh + edkzbm + qsrq + jsrq, as written above.
		String selection = "callMethod=? and id=? and nian=? and bmbh=? and xmbh=? and edkzbm=? and qsrq=? and jsrq=?";
		String[] selectionArgs = new String[] { method, id, nian, bmbh, xmbh, edkzbm, qsrq, jsrq };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_xmjs(SQLiteDatabase db, String method,
			HashMap<String, Object> param, String xmlStr) {
		String id = param.get("id").toString();
		String fzrbh = param.get("fzrbh").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String kjnd = param.get("kjnd").toString();
		String kjqj = param.get("kjqj").toString();

		String selection = "callMethod=? and id=? and fzrbh=? and bmbh=? and xmbh=? and kjnd=? and kjqj=?  ";
		String[] selectionArgs = new String[] { method, id, fzrbh, bmbh, xmbh, kjnd, kjqj };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("fzrbh", fzrbh);
			values.put("id", id);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("kjnd", kjnd);
			values.put("kjqj", kjqj);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("fzrbh", fzrbh);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);
			values.put("kjnd", kjnd);
			values.put("kjqj", kjqj);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Matches on seven values, from method and id through kjnd and kjqj, and returns the default
	 * envelope when none is cached.
	 */
	private String process_read_tc_getzw_xmjs(SQLiteDatabase db, String method,
			HashMap<String, Object> param) {
		String xmlStr = "";
		String fzrbh = param.get("fzrbh").toString();

		String id = param.get("id").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String kjnd = param.get("kjnd").toString();
		String kjqj = param.get("kjqj").toString();

		String selection = "callMethod=? and id=? and fzrbh=? and bmbh=? and xmbh=? and kjnd=? and kjqj=?   ";
		String[] selectionArgs = new String[] { method, id, fzrbh, bmbh, xmbh, kjnd, kjqj };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	/**
	 * Keyed by method, id, bmbh and xmbh. The routing only sends the exact name tc_getzw_xmwlk
	 * here.
	 */
	private void process_write_tc_getzw_xmwlk(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		String id = param.get("id").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();

		String selection = "callMethod=? and id=?   and bmbh=? and xmbh=? ";
		String[] selectionArgs = new String[] { method, id, bmbh, xmbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("bmbh", bmbh);
			values.put("xmbh", xmbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Same four-part key as the writer above.
	 */
	private String process_read_tc_getzw_xmwlk(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String bmbh = param.get("bmbh").toString();
		String xmbh = param.get("xmbh").toString();
		String selection = "callMethod=? and id=?   and bmbh=? and xmbh=? ";
		String[] selectionArgs = new String[] { method, id, bmbh, xmbh };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_grwlk(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Keyed by method, id and fzrbh, with update-or-insert as in the other helpers.
		String id = param.get("id").toString();
		String fzrbh = param.get("fzrbh").toString();

		String selection = "callMethod=? and id=?   and fzrbh=?   ";
		String[] selectionArgs = new String[] { method, id, fzrbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("fzrbh", fzrbh);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("fzrbh", fzrbh);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Reads with the same three-part key as process_write_tc_getzw_grwlk.
	 */
	private String process_read_tc_getzw_grwlk(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String fzrbh = param.get("fzrbh").toString();

		String selection = "callMethod=? and id=?   and fzrbh=?   ";
		String[] selectionArgs = new String[] { method, id, fzrbh };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_grxmkmhzb_byKmbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Every parameter is read with toString, so each of id, kmbh, kjnd_qs and kjnd_js must be
		// present in param.
		String id = param.get("id").toString();
		String kmbh = param.get("kmbh").toString();
		String kjnd_qs = param.get("kjnd_qs").toString();
		String kjnd_js = param.get("kjnd_js").toString();

		// Key is method + id + kmbh + kjnd_qs + kjnd_js.
		String selection = "callMethod=? and id=?   and kmbh=? and kjnd_qs=?   and kjnd_js=?   ";
		String[] selectionArgs = new String[] { method, id, kmbh, kjnd_qs, kjnd_js };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kmbh", kmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kmbh", kmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Matches the same five values the writer keyed on.
	 */
	private String process_read_tc_getzw_grxmkmhzb_byKmbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String kmbh = param.get("kmbh").toString();
		String kjnd_qs = param.get("kjnd_qs").toString();
		String kjnd_js = param.get("kjnd_js").toString();

		String selection = "callMethod=? and id=?    and kmbh=? and kjnd_qs=?  and kjnd_js=?  ";
		String[] selectionArgs = new String[] { method, id, kmbh, kjnd_qs, kjnd_js };

		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_grxmkmhzb_byJjflkmbh(
			SQLiteDatabase db, String method, HashMap<String, Object> param,
			String xmlStr) {
		// The range is split into year and period at both ends: kjnd_qs/kjqj_qs and
		// kjnd_js/kjqj_js, plus id and jjflkmbh, make a seven-part key.
		String id = param.get("id").toString();
		String jjflkmbh = param.get("jjflkmbh").toString();
		String kjnd_qs = param.get("kjnd_qs").toString();
		String kjqj_qs = param.get("kjqj_qs").toString();
		String kjnd_js = param.get("kjnd_js").toString();
		String kjqj_js = param.get("kjqj_js").toString();

		String selection = "callMethod=? and id=?   and jjflkmbh=? and kjnd_qs=? and kjqj_qs=? and kjnd_js=? and kjqj_js=? ";
		String[] selectionArgs = new String[] { method, id, jjflkmbh, kjnd_qs, kjqj_qs, kjnd_js, kjqj_js };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("jjflkmbh", jjflkmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjqj_qs", kjqj_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("kjqj_js", kjqj_js);

			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("jjflkmbh", jjflkmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjqj_qs", kjqj_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("kjqj_js", kjqj_js);

			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Uses the same seven-part key, so changing either end of the range misses the cache.
	 */
	private String process_read_tc_getzw_grxmkmhzb_byJjflkmbh(
			SQLiteDatabase db, String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String jjflkmbh = param.get("jjflkmbh").toString();
		String kjnd_qs = param.get("kjnd_qs").toString();
		String kjqj_qs = param.get("kjqj_qs").toString();
		String kjnd_js = param.get("kjnd_js").toString();
		String kjqj_js = param.get("kjqj_js").toString();

		String selection = "callMethod=? and id=?    and jjflkmbh=? and kjnd_qs=? and kjqj_qs=? and kjnd_js=? and kjqj_js=? ";
		String[] selectionArgs = new String[] { method, id, jjflkmbh, kjnd_qs, kjqj_qs, kjnd_js, kjqj_js };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;

	}

	private void process_write_tc_getzw_ktjs_byKyxmbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Keyed by method, id, fzrbh, mbbh and kyxmbh.
		String id = param.get("id").toString();
		String fzrbh = param.get("fzrbh").toString();
		String mbbh = param.get("mbbh").toString();
		String kyxmbh = param.get("kyxmbh").toString();

		String selection = "callMethod=? and id=?   and fzrbh=? and mbbh=? and kyxmbh=?  ";
		String[] selectionArgs = new String[] { method, id, fzrbh, mbbh, kyxmbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("fzrbh", fzrbh);
			values.put("mbbh", mbbh);
			values.put("kyxmbh", kyxmbh);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("fzrbh", fzrbh);
			values.put("mbbh", mbbh);
			values.put("kyxmbh", kyxmbh);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Same five-part key as the writer.
	 */
	private String process_read_tc_getzw_ktjs_byKyxmbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String fzrbh = param.get("fzrbh").toString();
		String mbbh = param.get("mbbh").toString();
		String kyxmbh = param.get("kyxmbh").toString();

		String selection = "callMethod=? and id=?    and fzrbh=? and mbbh=? and kyxmbh=?   ";
		String[] selectionArgs = new String[] { method, id, fzrbh, mbbh, kyxmbh };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_grktszmxz(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Shared by tc_getzw_grktszmxz and tc_getzw_grktkmhzb; the callMethod column keeps their
		// rows apart even when the other six values match.
		String id = param.get("id").toString();

		String kyxmbh = param.get("kyxmbh").toString();
		String kjnd_qs = param.get("kjnd_qs").toString();
		String kjqj_qs = param.get("kjqj_qs").toString();
		String kjnd_js = param.get("kjnd_js").toString();
		String kjqj_js = param.get("kjqj_js").toString();

		String selection = "callMethod=? and id=?   and kyxmbh=? and kjnd_qs=? and kjqj_qs=? and kjnd_js=? and kjqj_js=? ";
		String[] selectionArgs = new String[] { method, id, kyxmbh, kjnd_qs, kjqj_qs, kjnd_js, kjqj_js };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kyxmbh", kyxmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjqj_qs", kjqj_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("kjqj_js", kjqj_js);

			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kyxmbh", kyxmbh);
			values.put("kjnd_qs", kjnd_qs);
			values.put("kjqj_qs", kjqj_qs);
			values.put("kjnd_js", kjnd_js);
			values.put("kjqj_js", kjqj_js);

			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Serves both methods that share the writer above, with the same seven-part key.
	 */
	private String process_read_tc_getzw_grktszmxz(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();

		String kyxmbh = param.get("kyxmbh").toString();
		String kjnd_qs = param.get("kjnd_qs").toString();
		String kjqj_qs = param.get("kjqj_qs").toString();
		String kjnd_js = param.get("kjnd_js").toString();
		String kjqj_js = param.get("kjqj_js").toString();

		String selection = "callMethod=? and id=?    and kyxmbh=? and kjnd_qs=? and kjqj_qs=? and kjnd_js=? and kjqj_js=? ";
		String[] selectionArgs = new String[] { method, id, kyxmbh, kjnd_qs, kjqj_qs, kjnd_js, kjqj_js };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_grktwlk_byKyxmbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Keyed by method, id and kyxmbh.
		String id = param.get("id").toString();
		String kyxmbh = param.get("kyxmbh").toString();

		String selection = "callMethod=? and id=?   and kyxmbh=? ";
		String[] selectionArgs = new String[] { method, id, kyxmbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kyxmbh", kyxmbh);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kyxmbh", kyxmbh);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Same three-part key as process_write_tc_getzw_grktwlk_byKyxmbh.
	 */
	private String process_read_tc_getzw_grktwlk_byKyxmbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();

		String kyxmbh = param.get("kyxmbh").toString();

		String selection = "callMethod=? and id=?    and kyxmbh=?    ";
		String[] selectionArgs = new String[] { method, id, kyxmbh };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_tc_getzw_grktwlk_byFzrbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr) {
		// Keyed by method, id, kyxmbh and fzrbh.
		String id = param.get("id").toString();
		String kyxmbh = param.get("kyxmbh").toString();
		String fzrbh = param.get("fzrbh").toString();

		String selection = "callMethod=? and id=?   and kyxmbh=? and fzrbh=?   ";
		String[] selectionArgs = new String[] { method, id, kyxmbh, fzrbh };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);

			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kyxmbh", kyxmbh);
			values.put("fzrbh", fzrbh);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("kyxmbh", kyxmbh);
			values.put("fzrbh", fzrbh);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Same four-part key as the writer above.
	 */
	private String process_read_tc_getzw_grktwlk_byFzrbh(SQLiteDatabase db,
			String method, HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();
		String kyxmbh = param.get("kyxmbh").toString();

		String fzrbh = param.get("fzrbh").toString();

		String selection = "callMethod=? and id=?    and kyxmbh=?  and fzrbh=?  ";
		String[] selectionArgs = new String[] { method, id, kyxmbh, fzrbh };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	private void process_write_getYsqrxm(SQLiteDatabase db, String method,
			HashMap<String, Object> param, String xmlStr) {
		// Keyed only by method and id, so each user keeps one cached answer per method name.
		String id = param.get("id").toString();

		String selection = "callMethod=? and id=?    ";
		String[] selectionArgs = new String[] { method, id };
		Cursor cr = db.query("Teacher", new String[] { "callMethod" },
				selection, selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			cr.close();
			Log.i(Tag, "update :" + method);
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 更新数据
			db.update("Teacher", values, selection, selectionArgs);

		} else {
			cr.close();
			ContentValues values = new ContentValues();
			values.put("callMethod", method);
			values.put("id", id);
			values.put("xmlStr", xmlStr);

			// 插入一条数据
			db.insert("Teacher", null, values);

		}

	}

	/**
	 * Serves both getYsqrxm and getAllBsqxm, matched by method and id.
	 */
	private String process_read_getYsqrxm(SQLiteDatabase db, String method,
			HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();

		String selection = "callMethod=? and id=?   ";
		String[] selectionArgs = new String[] { method, id };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;

	}

	private void process_write_tc_setzw_gysq(SQLiteDatabase db,
			String method, HashMap<String, Object> param, String xmlStr)
			throws JSONException {
		// The zwxmfzr value is turned into text and parsed as a JSON object. Text that is not a
		// JSON object, or lacks bsqrzjh, sqjzrq or sqxm, throws JSONException to the caller.
		String zwxmfzr = param.get("zwxmfzr").toString();
		String id = param.get("id").toString();

		JSONObject jsonObject = new JSONObject(zwxmfzr);
		String bsqrzjh = jsonObject.get("bsqrzjh").toString();
		String sqjzrq = jsonObject.getString("sqjzrq");

		JSONArray jsonArray = jsonObject.getJSONArray("sqxm");
		// One row is written per sqxm entry. Each shares bsqrzjh, sqjzrq and the same xmlStr but
		// has its own bmbh and xmbh, so a request naming three projects leaves three rows. An
		// empty sqxm array writes nothing.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			String bmbh = jo.getString("bmbh");
			String xmbh = jo.getString("xmbh");

			String selection = "callMethod=? and id=?  and bmbh=? and xmbh=? and bsqrzjh=? and sqjzrq=?   ";
			String[] selectionArgs = new String[] { method, id, bmbh, xmbh, bsqrzjh, sqjzrq };
			Cursor cr = db.query("Teacher", new String[] { "callMethod" },
					selection, selectionArgs, null, null, null);

			if (cr.moveToFirst()) {
				cr.close();
				Log.i(Tag, "update :" + method);

				ContentValues values = new ContentValues();
				values.put("callMethod", method);
				values.put("id", id);
				values.put("bmbh", bmbh);
				values.put("bsqrzjh", bsqrzjh);
				values.put("sqjzrq", sqjzrq);
				values.put("xmbh", xmbh);
				values.put("xmlStr", xmlStr);

				// 更新数据
				db.update("Teacher", values, selection, selectionArgs);

			} else {
				cr.close();
				ContentValues values = new ContentValues();
				values.put("callMethod", method);
				values.put("id", id);
				values.put("bmbh", bmbh);
				values.put("bsqrzjh", bsqrzjh);
				values.put("sqjzrq", sqjzrq);
				values.put("xmbh", xmbh);
				values.put("xmlStr", xmlStr);

				// 插入一条数据
				db.insert("Teacher", null, values);

			}

		}

	}

	private String process_read_tc_setzw_gysq(SQLiteDatabase db, String method,
			HashMap<String, Object> param) {
		String xmlStr = "";
		String id = param.get("id").toString();

		// The reader takes zwxmfzr as a TeachSQInfo object, whose single bmbh and xmbh pick out
		// one of the per-project rows the writer made. Any other value type throws
		// ClassCastException.
		TeachSQInfo info = (TeachSQInfo) param.get("zwxmfzr");
		String bmbh = info.bmbh;
		String xmbh = info.xmbh;

		String bsqrzjh = info.bsqrzjh;
		String sqjzrq = info.sqjzrq;
		String selection = "callMethod=? and id=?  and bmbh=? and xmbh=? and bsqrzjh=? and sqjzrq=?   ";
		// String.valueOf turns null fields into the text "null", so a lookup with a null field
		// does not throw; it matches only a row holding that text.
		String[] selectionArgs = new String[] { String.valueOf(method),
				String.valueOf(id), String.valueOf(bmbh), String.valueOf(xmbh),
				String.valueOf(bsqrzjh), String.valueOf(sqjzrq) };
		Cursor cr = db.query("Teacher", new String[] { "xmlStr" }, selection,
				selectionArgs, null, null, null);

		if (cr.moveToFirst()) {
			xmlStr = cr.getString(0);
			cr.close();
			Log.i(Tag, "Read from DB , Method :" + method);

		} else {
			cr.close();
			Log.i(Tag, "Read from DB , Not found. return default xml ");

			xmlStr = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:tc_getsr_grsrhzResponse xmlns:ns2=\"http://service.teacher.ws.com/\"><return><state>0000</state></return></ns2:tc_getsr_grsrhzResponse></soap:Body></soap:Envelope>";

		}
		return xmlStr;
	}

	/**
	 * 传入double类型的参数，返回带正负号、格式化后的小数点后两位字符串
	 * 
	 * @param f
	 * @return
	 */
	public static String formatDoubleValue(double f) {
		// Formatter rounds half up to two places, and the sign is chosen before rounding. So
		// -0.004 gives "-0.00", and 2.345 gives "+2.35".
		String s; // 格式化之后的字符串
		// Zero takes the first branch, so 0 gives "+0.00". 1234.5 gives "+1,234.50" and -3 gives
		// "-3.00". String.format uses the default locale, so the grouping and decimal marks follow
		// the device setting.
		if (f >= 0)
			s = "+" + String.format("%,.2f", f);
		else
			s = "-" + String.format("%,.2f", Math.abs(f));
		return s;
	}

	/**
	 * 安全的将文本转换成double类型的浮点型，对等于"null"的文本不会作转换并返回0.0，而非抛出异常
	 * 
	 * @param str
	 * @return
	 */
	public static double convertStr2Double(String str) {
		// Only the text "null", in any case, maps to 0.0. Any other non-numeric text makes
		// parseDouble throw NumberFormatException, and a null str throws at compareToIgnoreCase.
		// Surrounding spaces are accepted, because parseDouble trims them.
		if (str.compareToIgnoreCase("null") == 0) {
			return 0.0;
		} else {
			return Double.parseDouble(str);
		}
	}

}
