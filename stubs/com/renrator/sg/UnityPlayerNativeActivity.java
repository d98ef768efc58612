// Stand-in for the Unity engine's player activity, which is not rebuilt here: a plain Activity.
package com.renrator.sg;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity
{
}
