/*
 * A dialog that lists hot scenic spots in a RecyclerView built in code, without a layout file. The
 * list must be given through setScenicSpots before the view is created, because onCreateView hands
 * it straight to the adapter. A tap closes the dialog and opens a URL chosen by the VIP flag that
 * MinePresenter and VrPresenter store in CardRuntimeData.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.brasazo.main.R;
import com.brasazo.main.adapter.HotScenicSpotAdapter;

import java.util.List;

import lib.base.product.util.AppUtils;
import lib.core.ui.listener.OnItemClickListener;

/**
 * 热门景点弹窗：点某个景点时，会员打开景点地址，其他用户打开会员购买页
 */
public class HotScenicDialog extends DialogFragment implements OnItemClickListener {
    private List<AreaStreetsCapesB> scenicSpots;

    public void setScenicSpots(List<AreaStreetsCapesB> list) {
        scenicSpots = list;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "HotScenicDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setBackgroundResource(R.drawable.shape_white_corner_8_bg);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        HotScenicSpotAdapter adapter = new HotScenicSpotAdapter(getContext());
        // The field goes to the adapter as it is, so the adapter sees whatever was set before
        // showDialog.
        adapter.setData(scenicSpots);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onItemClick(int position, Object data) {
        dismiss();
        // data is cast to AreaStreetsCapesB, so the adapter must report that type for every item.
        // dismiss runs first, so the dialog is already gone when the new page opens.
        AppUtils.openUrl(CardRuntimeData.getInstance().getIsVip() ? ((AreaStreetsCapesB) data).getUrl() : "url://m/products/index");
    }
}
