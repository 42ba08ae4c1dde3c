package com.da.software.lostintranslationgame;

import android.util.Log;

import org.json.JSONObject;

class FacebookSessionCallback implements com.facebook.GraphRequest.GraphJSONObjectCallback
{
  final FacebookLoginCallback loginCallback;

  FacebookSessionCallback(FacebookLoginCallback gCallback)
  {
    this.loginCallback=gCallback;
  }

  @Override
  public void onCompleted(JSONObject jsonobject, com.facebook.GraphResponse gResponse)
  {
    Log.i("LoginActivity", gResponse.toString());
    if(FacebookShareActivity.userEmail==null||FacebookShareActivity.userEmail.equals(""))
    {FacebookShareActivity.userEmail = loginCallback.activity.parseId(jsonobject);}
  }


}
