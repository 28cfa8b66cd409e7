/*
 * Shows one role card: the constructor inflates the card layout, keeps its icon, name and gold
 * views, and adds the card as the only child. setRoleNameAndGold looks up the role picture and
 * role name in GameConfig by role code and writes the gold text exactly as given.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.utils.GameConfig;

public class RobIdentityCardView extends FrameLayout {
    private Context context;
    private View cardView;
    private ImageView rob_identity_icon;
    private TextView rob_identity_role_name;
    private TextView rob_identity_gold;

    public RobIdentityCardView(Context context) {
        this(context, null);
    }

    public RobIdentityCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobIdentityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With a null root the attach flag has no effect, so the inflated card is added explicitly
        // below.
        cardView = LayoutInflater.from(context).inflate(R.layout.pop_rab_identity_card, null, true);
        rob_identity_icon = (ImageView) cardView.findViewById(R.id.rob_identity_icon);
        rob_identity_role_name = (TextView) cardView.findViewById(R.id.rob_identity_role_name);
        rob_identity_gold = (TextView) cardView.findViewById(R.id.rob_identity_gold);
        addView(cardView);
    }

    public void setImageBitmap(Bitmap bm) {
        rob_identity_icon.setImageBitmap(bm);

    }

    public void setImageBitmap(Drawable drawable) {
        rob_identity_icon.setImageDrawable(drawable);
    }

    private void setRoleName(String roleType) {
        // Picture and name both come from the same role code, so they always match each other.
        setImageBitmap(GameConfig.getRoleDrawable(context, roleType));
        rob_identity_role_name.setText(GameConfig.getRoleName(roleType));
    }

    public void setRoleNameAndGold(String roleType, String gold) {
        setRoleName(roleType);
        rob_identity_gold.setText(gold);
    }
    private void setIdentityGold(int gold) {
        // Turns the number into its decimal text by string concatenation.
        rob_identity_gold.setText(gold + "");
    }
}
