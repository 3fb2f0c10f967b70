/*
 * Wraps an Android PopupWindow that shows the given view as its content. The popup is set up to
 * take focus and to close when the user touches outside it. Showing at a location and dismissing
 * first check isShowing, so calling either one again does nothing.
 */
package com.fenlalia.jiaxinwifi.map.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindow {

    private PopupWindow mPopupWindow;

    public PopWindow(Context context,View view){
        // Width fills the parent and height wraps the content. The second constructor takes both
        // sizes from the caller instead.
        mPopupWindow = new PopupWindow(
                view, 
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击窗口外，popuWindow消失
        mPopupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key input, so the Back key can close it too.
        mPopupWindow.setFocusable(true);
        // update() applies the touch and focus settings above to the popup.
        mPopupWindow.update();
    }
    
    public PopWindow(Context context,View view,int width, int height){
        mPopupWindow = new PopupWindow(
                view, 
                width,
                height);
        //点击窗口外，popuWindow消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
    }
    
    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }
    
    public void showAsDropDown(View anchor,int x, int y) {
        mPopupWindow.showAsDropDown(anchor,x,y);
    }
    
    public void showAtLocation(View parent,int gravity,int x,int y){
          //判断是否有显示窗口，没有的话，显示窗口
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(parent, gravity, x, y);
            }
        }
    }
    
    public void dismiss(){
         //判断是否有显示窗口，有的话，关闭窗口
         if (mPopupWindow != null) {
             if (mPopupWindow.isShowing()) {
                 mPopupWindow.dismiss();
             }
         }
    }

    public boolean isShow() {
        // Returns false when there is no popup.
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }
}
