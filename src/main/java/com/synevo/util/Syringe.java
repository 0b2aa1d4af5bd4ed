/*
 * Finds child views by id in either a View, held strongly, or an Activity, held through a
 * WeakReference so the finder does not keep the Activity alive. Instances come only from the draw
 * factories.
 */
package com.synevo.util;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class Syringe
{
    private View mView;
    private WeakReference<Activity> mActivity = new WeakReference<> (null);

    public static Syringe draw (View _view)
    {
        return new Syringe (_view);
    }

    public static Syringe draw (Activity activity)
    {
        return new Syringe(activity);
    }

    private Syringe (Activity _activity)
    {
        mActivity = new WeakReference<> (_activity);
    }

    private Syringe (View _view)
    {
        mView = _view;
    }

    public <T extends View> T inject (int _id)
    {
        // A View source takes precedence; null is returned once the Activity has been collected.
        if (mView != null)
        {
            return (T) mView.findViewById (_id);
        }
        else
        {
            Activity activity = mActivity.get ();
            if (activity != null)
            {
                return (T) activity.findViewById (_id);
            }
        }
        return null;
    }
}
