/*
 * Serves both as the Gson model of one shop item and as the helper that requests the item list.
 * GetShoppingListByHttp sends the parameters through a new HttpController per call. On a Success
 * action the response text is parsed as a JSON array of these items and handed to the listener set
 * with setListener. Item fields come from the JSON keys "id", "imgUrl", "name", "points" and
 * "type".
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ShoppingListItemEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("imgUrl")
    private String itemImgPath;

    @SerializedName("name")
    private String itemName;

    @SerializedName("points")
    private int itemScore;

    @SerializedName("type")
    private String type;

    public interface GetShoppingListListener{
        void GetShoppingList(List<ShoppingListItemEntity> shoppingArray);
    }

    /**
     * Set on the request helper instance; the HTTP callback reads it when the response arrives.
     */
    private GetShoppingListListener listener;

    public void setListener(GetShoppingListListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemImgPath() {
        // Drops the first character of the stored path and appends the rest to the host prefix;
        // for example "/img/a.png" becomes the prefix followed by "img/a.png".
        return "https://cloud.example/" + itemImgPath.substring(1);
    }

    public void setItemImgPath(String itemImgPath) {
        this.itemImgPath = itemImgPath;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemScore() {
        return itemScore;
    }

    public void setItemScore(int itemScore) {
        this.itemScore = itemScore;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Parses the whole response as a JSON array, each element becoming a new
     * ShoppingListItemEntity; the Gson instance and type are built fresh on each call.
     */
    private List<ShoppingListItemEntity> GetShoppingList(String value){

        Gson gson = new Gson();
        Type type = new TypeToken<List<ShoppingListItemEntity>>() {}.getType();
        return gson.fromJson(value, type);
    }

    public void GetShoppingListByHttp(Context mContext, final Map<String, String> hashParam){

        // A new controller is built for every request, unlike the free-score helper, which keeps
        // the first one.
        HttpController httpController = new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // The int action is mapped to an HttpAction by ordinal, so it must be within the
                // enum's range.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        if (listener != null) {
                            listener.GetShoppingList(GetShoppingList(value));
                        }
                        break;
                    default:
                        if (listener != null) {

                        }
                        break;
                }
            }
        });

        httpController.doRequest(hashParam, "https://cloud.example/eg/jr7_api/product_list");
    }
}
