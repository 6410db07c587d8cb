package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.TopBarFragment;

import com.brasazo.main.R;

/**
 * Base of the app's fragments, on top of TopBarFragment (presenter from createPresenter, its
 * lifecycle, toasts, title bar). Once the view exists, the title view (view_layout_title) goes
 * to setTitleMargin and initListener binds the listeners.
 */
public abstract class BaseFragment extends TopBarFragment {
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View title = view.findViewById(R.id.view_layout_title);
        if (title != null) {
            setTitleMargin(title);
        }
        initListener();
    }

    public void setTitleMargin(View titleView) {}

    public void initListener() {}
}
