/*
 * Runs a three-step gateway connection over HTTP for the serial number held in params: it asks
 * whether the gateway is online, then whether it is connected, then asks it to connect. Each
 * request stores its step in connectAction, and the single httpResultListener reads that step in
 * RequestSuccess to choose what follows, so a reply is read as belonging to the most recently
 * started step. Results reach the DeviceConnectListener as ConnectSuccess, Connect or
 * ConnectError, and timeouts, errors and exceptions while handling a reply all end in
 * ConnectError.
 */
package com.cyvetra.trafficmonitoring20.entity;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.HashMap;
import java.util.Map;

public class DeviceConnectControl
{
    /**
     * One per instance, so results go to this instance's httpResultListener.
     */
    private HttpController httpController;

    private Map<String,String> params;

    private int connectAction;

    /**
     * Becomes true once CheckDeviceOnLine starts and stays true until setHasConnect changes it; no
     * reply changes it.
     */
    private boolean hasConnect;

    private DeviceConnectListener connectListener;

    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener()
    {
        @Override
        public void onHttpResult(int action, String result)
        {
            // action is used as an index into HttpAction's constants, so it must be one of their
            // ordinals.
            switch (HttpController.HttpAction.values()[action])
            {
                case Success:
                    // The try also covers the listener calls made inside RequestSuccess, so an
                    // exception thrown by ConnectSuccess or Connect turns into a ConnectError
                    // call.
                    try
                    {
                        RequestSuccess( result );
                    }
                    catch (Exception e)
                    {
                        if (connectListener != null)
                        {
                            connectListener.ConnectError();
                        }
                    }
                    break;
                case Timeout:
                case Error:
                    if (connectListener != null)
                    {
                        connectListener.ConnectError();
                    }
                    break;
            }
        }
    };
    public boolean isHasConnect()
    {
        return hasConnect;
    }

    public void setHasConnect(boolean hasConnect)
    {
        this.hasConnect = hasConnect;
    }

    public void setConnectListener(DeviceConnectListener connectListener)
    {
        this.connectListener = connectListener;
    }

    public DeviceConnectControl( Context context )
    {
        // The field has no initializer, so this branch runs on each construction;
        // httpResultListener is already set, because field initializers run before the constructor
        // body.
        if (httpController == null)
        {
            httpController = new HttpController( context,httpResultListener );
        }

        params = new HashMap<>();

        hasConnect = false;
    }

    public void SetSn( String sn )
    {
        params.put( "sn",sn );
    }

    public void CheckDeviceOnLine( )
    {
        hasConnect = true;

        connectAction = DeviceConnect.CheckIsOnline.ordinal();

        httpController.doRequest( params, "https://cloud.example/jr1_api/is_gw_online",3000 );
    }

    private void CheckConnect( )
    {
        connectAction = DeviceConnect.CheckIsConnect.ordinal();

        httpController.doRequest( params, "https://cloud.example/jr1_api/check_gw_connect",3000 );
    }

    private void ConnectDevice()
    {
        connectAction = DeviceConnect.Connect.ordinal();

        httpController.doRequest( params, "https://cloud.example/jr1_api/connect_gw",3000 );
    }

    /**
     * Drops the pending requests of the gateway asked so far; the queue keeps running for the next.
     */
    public void StopRequest()
    {
        // The filter accepts every request, so everything in the controller's queue is cancelled,
        // whatever step or serial number it belongs to.
        httpController.getQueue().cancelAll( new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply( Request<?> request )
            {
                return true;
            }
        } );
    }

    // Steps: check online -> check connection -> connect
    private void RequestSuccess( String result ) throws Exception
    {
        switch (DeviceConnect.values()[connectAction])
        {
            case CheckIsOnline:
                // parseBoolean is true only for "true" in any letter case, so a body such as "1"
                // or "yes" counts as offline and ends in ConnectError.
                boolean ifOnline = Boolean.parseBoolean( result );
                if (ifOnline)
                {
                    CheckConnect();
                }
                else
                {
                    if (connectListener != null)
                    {
                        connectListener.ConnectError();
                    }
                }
                break;
            case CheckIsConnect:
                boolean isConnect = Boolean.parseBoolean( result );
                if (isConnect)
                {
                    if (connectListener != null)
                    {
                        connectListener.ConnectSuccess();
                    }
                }
                else
                {
                    ConnectDevice();
                }
                break;
            // Any successful reply to the connect request reports Connect, so ConnectSuccess means
            // the gateway was already connected and Connect means a connect request was answered.
            case Connect:
                if (connectListener != null)
                {
                    connectListener.Connect();
                }
                break;
        }
    }

    private enum DeviceConnect
    {
        CheckIsOnline,
        CheckIsConnect,
        Connect
    }

    public interface DeviceConnectListener
    {
        void ConnectSuccess();

        void Connect();

        void ConnectError();
    }
}
