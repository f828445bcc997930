/*
 * Shows a shopping list. The constructor attaches a listener to the list entity, onCreateView
 * builds the layout and requests the list, and each result the entity delivers is handed to the
 * layout's RefreshValue.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetra.trafficmonitoring20.new_version.fragment_layout.ShoppingFragmentLayout;
import com.cyvetra.trafficmonitoring20.signin.ShoppingListItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingFragment extends Fragment {
    private ShoppingFragmentLayout view;
    private ShoppingListItemEntity.GetShoppingListListener shoppingListListener = new ShoppingListItemEntity.GetShoppingListListener() {
        @Override
        public void GetShoppingList(List<ShoppingListItemEntity> shoppingArray) {
            // Called when the entity delivers a list and assumes onCreateView has already created
            // view.
            view.RefreshValue(shoppingArray);
        }
    };

    private ShoppingListItemEntity shoppingListItemEntity = new ShoppingListItemEntity();

    /**
     * The listener is attached here, so it is in place before onCreateView sends the first
     * request.
     */
    public ShoppingFragment() {
        shoppingListItemEntity.setListener(shoppingListListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = new ShoppingFragmentLayout(getActivity());
        // Runs on every view creation, so recreating the view fetches the list again.
        GetShoppingListByHttp();

        return view;
    }

    private void GetShoppingListByHttp() {
        Map<String, String> params = new HashMap<>();
        // Fixed sort and filter values are sent on every request; the list order and filtering
        // they produce are decided by the server.
        params.put("orderBy", "1");
        params.put("orderType", "2");
        params.put("filterPoints", "0");
        shoppingListItemEntity.GetShoppingListByHttp(getActivity(), params);
    }

    /**
     * Forwards to the layout, so it works only after onCreateView has run.
     */
    public void SetTitleLeftClick(View.OnClickListener clickListener) {
        view.SetTitleLeftClick(clickListener);
    }
}
