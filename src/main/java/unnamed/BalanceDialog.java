/*
 * Shows five balance figures in a dialog without a title, each formatted by
 * LocaleFormatter.formatNumber; update sets all five in one call. The action button starts hidden
 * and is shown and wired only by setActionListener, whose click closes the dialog before calling
 * the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

/**
 * The player's balances: balance, bonus, comp points and their value, and wagering, with an
 * action button that shows only when a listener is set.
 */
public class BalanceDialog extends Dialog {

    private final TextView balance;
    private final TextView bonus;
    private final TextView compPoints;
    private final TextView compValue;
    private final TextView wagering;
    private final View action;

    /**
     * The views are looked up once after setContentView, so each setter writes straight to its
     * field; the layout must contain all six ids.
     */
    public BalanceDialog(Context context) {
        super(context);
        // Android requires a window feature to be requested before content is set, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_balance);
        balance = (TextView) findViewById(R.id.balance_value);
        bonus = (TextView) findViewById(R.id.bonus_value);
        compPoints = (TextView) findViewById(R.id.comp_points_value);
        compValue = (TextView) findViewById(R.id.comp_value_value);
        wagering = (TextView) findViewById(R.id.wagering_value);
        action = findViewById(R.id.balance_action);
        action.setVisibility(View.GONE);
    }

    public void setBalance(double value) {
        balance.setText(LocaleFormatter.formatNumber(value));
    }

    public void setBonus(double value) {
        bonus.setText(LocaleFormatter.formatNumber(value));
    }

    public void setCompPoints(double value) {
        compPoints.setText(LocaleFormatter.formatNumber(value));
    }

    public void setCompValue(double value) {
        compValue.setText(LocaleFormatter.formatNumber(value));
    }

    public void setWagering(double value) {
        wagering.setText(LocaleFormatter.formatNumber(value));
    }

    public void update(double balance, double bonus, double compPoints, double compValue, double wagering) {
        setBalance(balance);
        setBonus(bonus);
        setCompPoints(compPoints);
        setCompValue(compValue);
        setWagering(wagering);
    }

    /**
     * A second call replaces the click handler, and nothing here hides the button again; the
     * listener must not be null, since the click calls it directly.
     */
    public void setActionListener(final Listener listener) {
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onActionClicked(v);
            }
        });
    }

    public interface Listener {

        void onActionClicked(View v);
    }
}
