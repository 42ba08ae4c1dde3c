package com.da.software.lostintranslationgame;

import android.util.Log;

import org.json.JSONObject;

class FacebookSessionCallback implements com.facebook.J.c_2
{
  final FacebookLoginCallback loginCallback;

  FacebookSessionCallback(FacebookLoginCallback gCallback)
  {
    this.loginCallback=gCallback;
  }

  @Override
  public void a(JSONObject jsonobject, com.facebook.N gResponse)
  {
    Log.i("LoginActivity", gResponse.toString());
    if(FacebookShareActivity.userEmail==null||FacebookShareActivity.userEmail.equals(""))
    {FacebookShareActivity.userEmail = loginCallback.activity.parseId(jsonobject);}
  }


}
