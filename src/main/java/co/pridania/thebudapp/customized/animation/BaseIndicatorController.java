/*
 * Base for animated indicators that draw through a View held only by a weak reference, so the
 * indicator does not keep that view alive. Subclasses supply draw and createAnimation.
 */
package co.pridania.thebudapp.customized.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class  BaseIndicatorController {
    private WeakReference<View> mTarget;
    public void setTarget(View target){
        mTarget=new WeakReference<View>(target);
    }

    /**
     * setTarget must run first, since mTarget stays null until then; once the view is collected
     * this returns null, and the size getters return 0.
     */
    public View getTarget(){
        return mTarget.get();
    }

    public int getWidth(){

        return mTarget.get()!=null?mTarget.get().getWidth():0;
    }

    public int getHeight(){

        return mTarget.get()!=null?mTarget.get().getHeight():0;
    }
    public void postInvalidate(){
        if(mTarget.get()!=null)
            mTarget.get().postInvalidate();
    }


    public abstract void draw(Canvas canvas, Paint paint) ;

    public abstract void createAnimation();
}
