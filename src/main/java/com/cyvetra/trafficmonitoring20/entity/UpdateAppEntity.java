/*
 * Fetches the newest app version record and uses Gson to parse its url, version and uri fields
 * into a new UpdateAppEntity for the UpdateInfoListener. A Success result is parsed and passed on,
 * and every other outcome passes null, as can an empty Success body. The listener is read when the
 * reply arrives, so setListener must be called before then for the result to be seen.
 */
package com.cyvetra.trafficmonitoring20.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;

public class UpdateAppEntity
{
    @SerializedName("url")
    private String url;

    @SerializedName("version")
    private String version;

    @SerializedName("uri")
    private String uri;

    /**
     * Not mapped to any key, so the parsed object has no listener of its own.
     */
    private UpdateInfoListener listener;

    public interface UpdateInfoListener
    {
        void GetUpdateInfo( UpdateAppEntity insUpdateApp );
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public void setListener(UpdateInfoListener listener)
    {
        this.listener = listener;
    }

    private UpdateAppEntity GetUpdateInfoByGson( String resultJson )
    {
        Gson gson = new Gson();

        Type type = new TypeToken<UpdateAppEntity>(){}.getType();

        return gson.fromJson( resultJson,type );
    }

    public void GetUpdateAppInfoByHttp( Context context )
    {
        HttpController httpController = new HttpController( context, new HttpController.onHttpResultListener()
        {
            @Override
            public void onHttpResult(int action, String result)
            {
                switch (HttpController.HttpAction.values()[action])
                {
                    case Success:
                        if (listener != null)
                        {
                            // Parsing has no catch here, so malformed JSON throws out of the
                            // callback and the listener is not called.
                            listener.GetUpdateInfo( GetUpdateInfoByGson( result ) );
                        }
                        break;
                    default:
                        if (listener != null)
                        {
                            listener.GetUpdateInfo( null );
                        }
                        break;
                }
            }
        } );
        // Uses the overload without params or the extra number, so nothing but the address is
        // given to the request.
        httpController.doRequest( "https://cloud.example/jr0_api/get_app2_newest_version/" );
    }
}
