/*
 * Month-grid calendar that flips between two prebuilt pages, each a row of weekday labels over a
 * 6×7 grid of cells, of which only the page in currentPage is filled. Moving a month toggles
 * currentPage, advances displayYear/displayMonth, lets refresh() write day numbers and date keys
 * into that page, then flips to it with a slide animation and reports the new 1-based month.
 * Horizontal flings drive the same moves, cell taps report the key stored in dateGrid, and the
 * background and liked-day maps, keyed by the same yyyy-MM-dd strings, are reread on every
 * refresh.
 */
package com.evrovo.yyb.point.sign;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

	public static final int colorRed = Color.parseColor("#FF0000");
	public static final int colorWhite = Color.parseColor("#FFFFFF");
	public static final int colorBlack = Color.parseColor("#000000");
	public static final int colorGray = Color.parseColor("#ff999999");
	public static final int colorGreen = Color.parseColor("#8FC43E");
	public static final int colorTransparent = Color.parseColor("#00FFFFFF");

	private float rowHeight;// 日历行的高
	private int displayYear;
	private int displayMonth;
	/**
	 * Six rows cover the worst case: a 31-day month starting on Saturday uses one cell of row 0
	 * and 30 of the 35 cells in rows 1–5.
	 */
	private int rowCount = 6;
	private int columnCount = 7;

	private LinearLayout pageOne;
	private LinearLayout pageTwo;
	private LinearLayout currentPage;
	/**
	 * Date key per cell of the page last filled by refresh(), null for blank cells; shared by both
	 * pages.
	 */
	private String[][] dateGrid = new String[6][7];
	/**
	 * Starts on Sunday to match refresh(), which maps Calendar.SUNDAY to column 0.
	 */
	private String[] weekdayLabels = new String[] { "日", "一", "二", "三", "四",
			"五", "六" };

	private Calendar todayCalendar = Calendar.getInstance();
	private Calendar displayCalendar = Calendar.getInstance();
	private Calendar tempCalendar = Calendar.getInstance();

	private Animation pushLeftInAnim;
	private Animation pushLeftOutAnim;
	private Animation pushRightInAnim;
	private Animation pushRightOutAnim;

	private OnCalendarClickListener clickListener;
	private CalendarDateChangedListener dateChangedListener;
	private GestureDetector gestureDetector;

	/**
	 * Dates drawn with the like icon; refresh() only checks whether a key is present, not the
	 * stored int.
	 */
	private Map<String, Integer> likedDays = new HashMap<String, Integer>();
	/**
	 * Values go to setBackgroundResource, so each int must be a resource id rather than an ARGB
	 * color.
	 */
	private Map<String, Integer> bgColorMap = new HashMap<String, Integer>();

	private int cellSize = -1;

	public SignCalendar(Context context) {
		super(context);
		init();
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		cellSize = CommonUtils.dpToPx(getContext(), 30);

		setBackgroundColor(colorTransparent);
		gestureDetector = new GestureDetector(getContext(), this);

		pushLeftInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_in);
		pushLeftOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);
		pushRightInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_in);
		pushRightOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out);

		pageOne = new LinearLayout(getContext());
		pageOne.setOrientation(LinearLayout.VERTICAL);
		pageOne.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		pageTwo = new LinearLayout(getContext());
		pageTwo.setOrientation(LinearLayout.VERTICAL);
		pageTwo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// ViewFlipper shows its first child initially, so pageOne is both the visible page and the
		// one refresh() fills first.
		currentPage = pageOne;

		addView(pageOne);
		addView(pageTwo);

		buildPage(pageOne);
		buildPage(pageTwo);

		displayYear = todayCalendar.get(Calendar.YEAR);
		displayMonth = todayCalendar.get(Calendar.MONTH);
		displayCalendar.set(displayYear, displayMonth, 1);
		refresh();

	}

	// 创建一张7*6的表
	private void buildPage(LinearLayout page) {

		// 标题的7个星期的取名字的标签
		LinearLayout headerLine = new LinearLayout(getContext());
		headerLine.setBackgroundColor(colorRed);
		headerLine.setOrientation(LinearLayout.HORIZONTAL);
		// The header wraps its text and also takes a 0.5 share of leftover height against the
		// body's rowCount + 1 = 7.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0.5f);
		rowHeight = getResources().getDimension(R.dimen.historyscore_tb);
		headerLine.setLayoutParams(headerParams);
		page.addView(headerLine);

		for (int col = 0; col < columnCount; ++col) {
			TextView txtHeader = new TextView(getContext());
			txtHeader.setGravity(Gravity.CENTER);
			txtHeader.setPadding(0, 10, 0, 10);
			txtHeader.setText(weekdayLabels[col]);
			txtHeader.setTextColor(colorWhite);
			txtHeader.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			headerLine.addView(txtHeader);
		}

		// The body must stay the page's second child, because getDayCell() reaches the grid
		// through getChildAt(1).
		LinearLayout body = new LinearLayout(getContext());
		body.setOrientation(LinearLayout.VERTICAL);
		body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,
				rowCount + 1));
		page.addView(body);

		for (int i = 0; i < rowCount; i++) {

			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			body.addView(line);

			for (int j = 0; j < columnCount; ++j) {
				RelativeLayout relativeLayout = new RelativeLayout(getContext());
				relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				relativeLayout.setBackgroundResource(R.color.gray1);
				relativeLayout.setClickable(false);
				line.addView(relativeLayout);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Column and row come from the view's position among its parent's
						// children, so the layout order itself is the index.
						ViewGroup row = (ViewGroup) v.getParent();
						int index = 0;
						for (int i = 0; i < row.getChildCount(); ++i) {
							if (v.equals(row.getChildAt(i))) {
								index = i;
								break;
							}
						}
						ViewGroup body = (ViewGroup) row.getParent();
						int rowIndex = 0;
						for (int i = 0; i < body.getChildCount(); ++i) {
							if (row.equals(body.getChildAt(i))) {
								rowIndex = i;
								break;
							}
						}

						if (clickListener != null) {
							// A blank cell reports null, and the key reflects the month last drawn
							// by refresh().
							clickListener.onDayClick(rowIndex, index, dateGrid[rowIndex][index]);
						}
					}
				});
			}

		}

	}

	private LinearLayout getDayLayout() {

		LinearLayout layout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(params);

		LinearLayout.LayoutParams trueParam = new LinearLayout.LayoutParams(cellSize, cellSize);

		TextView view = new TextView(getContext());
		view.setLayoutParams(trueParam);
		view.setGravity(Gravity.CENTER);
		layout.addView(view);

		return layout;
	}

	/**
	 * Cells are reused between months, so each one's text, color and background are reset before
	 * filling. A counter from 1 starts at column firstDayOfMonth of row 0 and then fills every
	 * cell while it stays within the month; e.g. a 30-day month whose 1st is a Wednesday
	 * (DAY_OF_WEEK 4) leaves columns 0–2 of row 0 blank, puts 1 in column 3 and ends with 30 in
	 * row 4, column 4.
	 */
	private void refresh() {

		int firstDayOfMonth = displayCalendar.get(Calendar.DAY_OF_WEEK) - 1;// 本月1号是一个星期的第几日
		int days = daysInMonth(displayCalendar.get(Calendar.YEAR),
				displayCalendar.get(Calendar.MONTH));// 本月有多少天

		// 日期为真实日期
		boolean isTrueDate = todayCalendar.get(Calendar.YEAR) == displayCalendar.get(Calendar.YEAR)
				&& todayCalendar.get(Calendar.MONTH) == displayCalendar.get(Calendar.MONTH);

		int trueDay = todayCalendar.get(Calendar.DAY_OF_MONTH);// 真实在这个月中的天数
		int dayOfMonth = 1;// 循环控制变量

		// 刷新日历界面
		for (int row = 0; row < rowCount; ++row) {

			for (int col = 0; col < columnCount; ++col) {

				RelativeLayout reLayout = getDayCell(row, col);
				TextView dayView = null;
				LinearLayout linearLayout = null;

				if (reLayout.getChildCount() > 0) {
					linearLayout = (LinearLayout) reLayout.getChildAt(0);
					dayView = (TextView) linearLayout.getChildAt(0);
				} else {
					linearLayout = getDayLayout();
					dayView = (TextView) linearLayout.getChildAt(0);
					reLayout.addView(linearLayout);
				}

				dayView.setBackgroundColor(Color.TRANSPARENT);
				dayView.setTextColor(colorGray);
				dayView.setText("");

				// Only the month containing todayCalendar draws days black with today green; other
				// months keep gray text.
				if (isTrueDate) {
					if (trueDay == dayOfMonth) {
						dayView.setTextColor(colorGreen);
					} else {
						dayView.setTextColor(colorBlack);
					}
				}

				boolean isOk = false;
				dateGrid[row][col] = null;
				if (row == 0) {
					if (col >= firstDayOfMonth) {
						isOk = true;
					}
				} else if (dayOfMonth <= days) {
					isOk = true;
				}

				if (isOk) {
					dayView.setText(dayOfMonth + "");

					tempCalendar.set(displayCalendar.get(Calendar.YEAR),
							displayCalendar.get(Calendar.MONTH), dayOfMonth);

					String key = formatDate(tempCalendar);
					dateGrid[row][col] = key;

					// A liked day replaces any bgColorMap background with the like icon, so
					// likedDays wins when a date is in both.
					if (bgColorMap.get(key) != null) {
						dayView.setBackgroundResource(bgColorMap.get(key));
					} else {
						dayView.setBackgroundColor(Color.TRANSPARENT);
					}
					
					if (likedDays.get(key) != null) {
						dayView.setBackgroundResource(R.drawable.icon_no_like);
					}
					
					++dayOfMonth;
				}
			}
		}
		
	}
	
	/**
	 * Toggling currentPage relies on there being two children: showNext() and showPrevious() both
	 * land on the other page, which refresh() has just filled. Month 11 rolls to 0 of the next
	 * year; the listener gets the month as 1–12.
	 */
	public synchronized void showNextMonth(){
		if (currentPage == pageOne) {
			currentPage = pageTwo;
		} else {
			currentPage = pageOne;
		}
		
		this.setInAnimation(pushLeftInAnim);
		this.setOutAnimation(pushLeftOutAnim);
		
		if (displayMonth == 11) {
			displayYear += 1;
			displayMonth = 0;
		} else {
			displayMonth += 1;
		}
		displayCalendar.set(displayYear, displayMonth, 1);
		refresh();
		this.showNext();
		if (dateChangedListener != null) {
			dateChangedListener.onDateChanged(displayYear, displayMonth+1);
		}
	}
	
	/**
	 * Mirror of showNextMonth() with right-slide animations; month 0 wraps to 11 of the previous
	 * year.
	 */
	public synchronized void showPreviousMonth(){
		if (currentPage == pageOne) {
			currentPage = pageTwo;
		} else {
			currentPage = pageOne;
		}
		
		this.setInAnimation(pushRightInAnim);
		this.setOutAnimation(pushRightOutAnim);
		
		if (displayMonth == 0) {
			displayYear -= 1;
			displayMonth = 11;
		} else {
			displayMonth -= 1;
		}
		displayCalendar.set(displayYear, displayMonth, 1);
		refresh();
		this.showPrevious();
		if (dateChangedListener != null){
			dateChangedListener.onDateChanged(displayYear, displayMonth+1);
		}
	}
	
	public int getCalendarYear() {
		return displayCalendar.get(Calendar.YEAR);
	}
	
	public int getCalendarMonth() {
		return displayCalendar.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * Entries only accumulate here; each call redraws the current page.
	 */
	public void markLikedDays(List<String> dates, int color) {
		for (int i=0; i<dates.size(); ++i) {
			likedDays.put(dates.get(i), color);
		}
		refresh();
	}
	
	public void setCalendarDayBgColor(final Date date, final int color) {
		tempCalendar.setTime(date);
		setCalendarDayBgColor(formatDate(tempCalendar), color);
	}

	public void setCalendarDayBgColor(String dateString, final int color) {
		bgColorMap.put(dateString, color);
		refresh();
	}

	public void setCalendarDaysBgColor(List<String> listArray, final int color) {
		for (int i = 0; i < listArray.size(); i++) {
			bgColorMap.put(listArray.get(i), color);
		}
		refresh();
	}

	public void setCalendarDayBgColor(String[] dateStringArray, int color) {
		for (int i = 0; i < dateStringArray.length; i++) {
			bgColorMap.put(dateStringArray[i], color);
		}
		refresh();
	}

	/* 动画部分 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before the cells; it reports handled only when a callback
		// returns true, and onDown and onFling return false, so taps normally still reach the
		// cells.
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev))
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal travel from down to up counts: moving left more than 20 px (e.g. 300 →
		// 100) shows the next month, moving right more than 20 px the previous one.
		if (e1.getX() - e2.getX() > 20) {
			showNextMonth();
		} else if (e1.getX() - e2.getX() < -20) {
			showPreviousMonth();
		}
		return false;
	}

	public OnCalendarClickListener getOnCalendarClickListener() {
		return clickListener;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.clickListener = listener;
	}

	public CalendarDateChangedListener getOnCalendarDateChangedListener() {
		return dateChangedListener;
	}

	public void setOnCalendarDateChangedListener(
			CalendarDateChangedListener listener) {
		this.dateChangedListener = listener;
	}

	public interface OnCalendarClickListener {
		void onDayClick(int row, int col, String date);
	}

	public interface CalendarDateChangedListener {
		void onDateChanged(int displayYear, int displayMonth);
	}

	/* 日期计算部分 */
	private int daysInMonth(int year, int month) {
		// clear() leaves the day at 1, so getActualMaximum gives the month's length; e.g. month
		// index 1 in a leap year gives 29.
		Calendar rightNow = Calendar.getInstance();
		rightNow.clear();
		rightNow.set(Calendar.YEAR, year);
		rightNow.set(Calendar.MONTH, month);
		return rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// 获取第row行第col列的子布局
	private RelativeLayout getDayCell(int row, int col) {
		// Path page → body (child 1) → row → cell follows the structure built by buildPage().
		return (RelativeLayout) ((LinearLayout) ((LinearLayout) currentPage
				.getChildAt(1)).getChildAt(row)).getChildAt(col);
	}

	// 格式化参数为4位数、2位数格式化
	private String formatDate(Calendar calendar) {
		// Month is shifted from Calendar's 0-based value, so month index 0 and day 5 end in
		// -01-05; callers' keys must use this zero-padded form to match.
		return padNumber(calendar.get(Calendar.YEAR), 4) + "-"
		+ padNumber(calendar.get(Calendar.MONTH) + 1, 2) + "-"
		+ padNumber(calendar.get(Calendar.DAY_OF_MONTH), 2);
	}

	private static String padNumber(int number, int pad) {
		String s = "";
		// Two-digit padding adds one zero below 10, e.g. 7 → 07; years of 1000 or more come back
		// unchanged.
		if (pad == 2) { // 如果为2位
			if (number < 10) {
				s = "0" + number;
			} else {
				s = "" + number;
			}
		} else if (pad == 4) { // 如果为4位
			if (number < 10) { // 如果比10小，前面补3个0
				s = "000" + number;
			} else if (number < 100 && number > 10) {// 如果比一百小，而且比十大，前面补2个0
				s = "00" + number;
			} else if (number < 1000 && number > 100) {// 如果比一千小，而且比一百大，前面补1个0
				s = "0" + number;
			} else {
				s = "" + number;
			}
		} else {
			s = "" + number;
		}
		return s;
	}

	public Calendar getThisday() {
		// Returns the live instance, so changing it alters which day refresh() highlights.
		return todayCalendar;
	}

	public void setThisday(Date thisday) {
		// Nothing is redrawn here; the new day shows on the next refresh(), and the displayed
		// month chosen in init() stays put.
		this.todayCalendar.setTime(thisday);
	}

	public Map<String, Integer> getDayBgColorMap() {
		return bgColorMap;
	}

	public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
		// Replaces the map without redrawing; later setters write into the caller's map since the
		// reference is kept.
		this.bgColorMap = dayBgColorMap;
	}

}
