/*
 * Runs a four-function calculator. Its buttons are found by walking the inflated layout, and each
 * one reports its key through its tag. The state is the running value, the pending operator and
 * the digits typed so far. Operators apply left to right as they are pressed, with no precedence.
 * '=' first compares the typed digits with the PIN before computing, and a whole-number result
 * goes to the listener.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import app.R;

/**
 * A working calculator that stands in front of the program in calculator mode. Only the
 * definition's PIN typed as a number and then '=' opens the program (onAccessConfirmed).
 */
public class CalculatorFragment extends BaseFragment implements View.OnClickListener {

    public interface Listener extends UserFragment.Listener {
        // The back key (the host sends it on to its own back handling)
        void onBack();
        void onClose();
        // A whole-number result of '='
        void onValueSelected(int value);
        void onAccessConfirmed();
    }

    private Listener listener;
    private TextView display;
    private double value;
    private char operator;
    private String entry = "";

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getScreenId() {
        return 5;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given through setListener takes precedence; otherwise the host activity is
        // used when it implements Listener.
        if (listener == null && context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calculator, container, false);
        display = rootView.findViewById(R.id.calc_display);
        bindKeys(rootView);
        return rootView;
    }

    private void bindKeys(View view) {
        // Every Button in the tree gets this click handler, so each button in the layout needs a
        // String tag that onClick can read as its key.
        if (view instanceof Button) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (key.equals("C")) {
            value = 0;
            operator = 0;
            entry = "";
            display.setText("0");
        } else if (key.equals("OFF")) {
            listener.onClose();
        } else if (key.equals("=")) {
            String pin = getAppModel().getAppSettings().getCustomState().getPin();
            // The PIN matches only when no operator is pending and the typed text equals it
            // exactly. With PIN 1234, typing 1234 and then '=' opens the program, but 12+34= does
            // not. An empty PIN never matches.
            if (operator == 0 && !pin.isEmpty() && entry.equals(pin)) {
                entry = "";
                display.setText("0");
                listener.onAccessConfirmed();
                return;
            }
            boolean computed = compute();
            operator = 0;
            // Only whole results within int range are reported: 6/3= gives 2 and is sent, while
            // 7/2= gives 3.5 and is not.
            if (computed && value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE) {
                listener.onValueSelected((int) value);
            }
        } else if (Character.isDigit(key.charAt(0)) || key.equals(".")) {
            if (!(key.equals(".") && entry.contains("."))) {
                // A second point is ignored, and a point typed first starts the entry as 0.
                entry = entry.isEmpty() && key.equals(".") ? "0." : entry + key;
            }
            display.setText(entry);
        } else {
            // Any other key counts as an operator, and the pending one is applied first: 2+3*
            // shows 5 and then waits for the next number.
            compute();
            operator = key.charAt(0);
        }
    }

    // Applies the pending operator to the number typed, and shows the result; false on an error
    private boolean compute() {
        if (!entry.isEmpty()) {
            double number = Double.parseDouble(entry);
            entry = "";
            // With no operator pending, the typed number replaces the value; this is how the first
            // number of a calculation is taken in.
            value = operator == '+' ? value + number : operator == '-' ? value - number
                    : operator == '*' ? value * number : operator == '/' ? value / number : number;
        }
        // Dividing by zero gives infinity or NaN. The calculator then resets its value and
        // operator and shows Error.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            value = 0;
            operator = 0;
            display.setText("Error");
            return false;
        }
        // Trailing zeros are stripped and the plain form is used, so 5.0 shows as 5 and 1.5E7
        // shows as 15000000 rather than in exponent form.
        display.setText(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
        return true;
    }
}
