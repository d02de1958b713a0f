/*
 * Grid view that paints a bookshelf drawable as a strip under each row of cells, then draws the
 * cells on top. Row positions come from the first visible child, so every row is taken to be as
 * tall as that child.
 */
package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.evrovo.yyb.R;

public class MyGridView extends GridView{

	Drawable backgroundDrawable;
	/**
	 * Reused by every draw call for the strip bounds.
	 */
	Rect clipRect=new Rect();
	
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backgroundDrawable = getResources().getDrawable(R.drawable.bookshelf_bg);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundDrawable = getResources().getDrawable(R.drawable.bookshelf_bg);
	}
	
	public MyGridView(Context context) {
		super(context);
		backgroundDrawable = getResources().getDrawable(R.drawable.bookshelf_bg);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Example: first child top -30, child height 200 and view height 500 give strips at
		// 150–170, 350–370 and 550–570, then y reaches 570 and the loop stops. With no children
		// only the cells' draw runs.
		int countChild = this.getChildCount();
		if(countChild>0){
			View view = this.getChildAt(0);
			if(view!=null){
				int height = this.getHeight();
				int viewHeight = view.getHeight();
				clipRect.left=0;
				clipRect.right=this.getWidth();

				// draw the shelf strip along the bottom 20px of each row
				for(int y=view.getTop();y<=height;y+=viewHeight){
					clipRect.top = y+viewHeight-20;
					clipRect.bottom = y+viewHeight;
					backgroundDrawable.setBounds(clipRect);
					backgroundDrawable.draw(canvas);
				}

			}
		}
		// The cells are drawn after the strips, so they cover them.
		super.dispatchDraw(canvas);
	}
}
