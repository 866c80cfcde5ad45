/*
 * Shows each entry of an Object array as a share-list row with an icon and a label. A non-null
 * entry is cast to ResolveInfo and shows its application's label and icon from the PackageManager.
 * A null entry becomes an "other" row with a string-resource label and no icon. The context must
 * be an Activity, because its layout inflater is used.
 */
package com.welrevio.client.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;

public class ShareAdapter extends ArrayAdapter {

    private Context context;//上下文
    private Object[] items;//数据

    public ShareAdapter(Context context, Object[] items) {
        // The layout id is looked up by name at runtime, and the superclass gets the same array,
        // so the row count follows its length.
        super(context, RIdUtils.getLayoutId(context, "ks_share_item_list"), items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取activity设置layout
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        // A new row is inflated for every position; convertView is never reused.
        View listItem = inflater.inflate(RIdUtils.getLayoutId(context, "ks_share_item_list"), null, true);
        //获取控件
        ImageView img = listItem.findViewById(RIdUtils.getViewId(context, "ks_share_icon"));
        TextView name = listItem.findViewById(RIdUtils.getViewId(context, "ks_share_name"));
        //控件赋值
        Object item = items[position];
        // Any non-null entry must be a ResolveInfo, or the cast below throws.
        if (item != null) {
            ResolveInfo resolve = (ResolveInfo) item;
            ActivityInfo activity = resolve.activityInfo;
            PackageManager pm = context.getPackageManager();
            name.setText(activity.applicationInfo.loadLabel(pm).toString());
            img.setImageDrawable(activity.applicationInfo.loadIcon(pm));
        } else {
            //other
            name.setText(RUtils.getString(context, "ks_string_share_other_name"));
        }
        return listItem;
    }
}
