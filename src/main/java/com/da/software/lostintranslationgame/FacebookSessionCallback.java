/*
 * Graph request callback that logs the response. When no email is stored yet, it fills
 * FacebookShareActivity's static userEmail by passing the returned JSON to the login activity's
 * parseId.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;

import org.json.JSONObject;

class FacebookSessionCallback implements com.facebook.GraphRequest.GraphJSONObjectCallback
{
  final FacebookLoginCallback loginCallback;

  FacebookSessionCallback(FacebookLoginCallback loginCallback)
  {
    this.loginCallback=loginCallback;
  }

  @Override
  public void onCompleted(JSONObject jsonobject, com.facebook.GraphResponse response)
  {
    Log.i("LoginActivity", response.toString());
    // Only a null or empty email is filled; an existing value is never replaced.
    if(FacebookShareActivity.userEmail==null||FacebookShareActivity.userEmail.equals(""))
    {FacebookShareActivity.userEmail = loginCallback.activity.parseId(jsonobject);}
  }


}
