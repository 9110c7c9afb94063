package com.dalnofen.news.app.ui.init;

import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;

public class ActivityInit extends BaseActivity {

  }
