/*
 * Works out how to split a betting budget across two betting sites from four team percentages the
 * user types in. onCreate binds the views, sets up the toolbar and attaches regex validators to
 * the inputs. A tap on the calculate button, wired by the generated injector, runs calculate.
 * calculate checks and parses every field, then picks the first pairing of team A on one site with
 * team B on the other whose percentages sum below 95. It writes the stakes, the expected earning
 * and potential values into the result text.
 */
package dev.fenbebex.csgohub.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import dev.fenbebex.csgohub.R;

public class CrossBettingActivity extends ActionBarActivity {

    @InjectView(R.id.bCalculate)
    Button bCalculate;

    @InjectView(R.id.etLoungeTeamAOdds)
    MaterialEditText etLoungeTeamAOdds;
    @InjectView(R.id.etLoungeTeamBOdds)
    MaterialEditText etLoungeTeamBOdds;
    @InjectView(R.id.etTNTeamAOdds)
    MaterialEditText etTNTeamAOdds;
    @InjectView(R.id.etTNTeamBOdds)
    MaterialEditText etTNTeamBOdds;
    /**
     * Scratch state used only by calculate, which overwrites these fields on every valid run.
     */
    double csgolTeamAOdds, csgolTeamBOdds, tnTeamAOdds, tnTeamBOdds, spendValue;
    double betsize1, betsize2, value, pvalue1, pvalue2;


    @InjectView(R.id.etBudget)
    MaterialEditText etBudget;
    @InjectView(R.id.tvResult)
    TextView tvResult;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crossbetting);
        // Must follow setContentView, because the injector looks up views in that content and also
        // sets the button's click listener.
        ButterKnife.inject(this);

        // getSupportActionBar below returns the toolbar's bar only after this call, so the three
        // calls that follow depend on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("CrossBetting Helper");

        // Odds must be whole numbers; the budget must be a plain decimal number, so that
        // parseDouble can read every field that passes.
        etLoungeTeamAOdds.addValidator(new RegexpValidator("Only Integer Valid!",
                "\\d+")); // digits only

        etLoungeTeamBOdds.addValidator(new RegexpValidator("Only Integer Valid!",
                "\\d+"));

        etTNTeamAOdds.addValidator(new RegexpValidator("Only Integer Valid!",
                "\\d+"));

        etTNTeamBOdds.addValidator(new RegexpValidator("Only Integer Valid!",
                "\\d+"));

        etBudget.addValidator(new RegexpValidator("Only Decimals Valid!",
                "\\d+\\.?\\d*|\\.\\d+"));
    }

    @OnClick(R.id.bCalculate)
    public void calculate(){
        String result = "";

        // && evaluates left to right and stops at the first false. An empty field fails before its
        // validator runs, and the first failing field stops the chain, so fields after it are
        // neither validated nor flagged.
        if(etLoungeTeamAOdds.getText().toString().length() > 0 && etLoungeTeamAOdds.validate() &&
           etLoungeTeamBOdds.getText().toString().length() > 0 && etLoungeTeamBOdds.validate() &&
           etTNTeamAOdds.getText().toString().length() > 0 && etTNTeamAOdds.validate() &&
           etTNTeamBOdds.getText().toString().length() > 0 && etTNTeamBOdds.validate() &&
           etBudget.getText().toString().length() > 0 && etBudget.validate()) {

            // These parses rely on the validators having just passed. The budget pattern also
            // admits forms such as 5. and .5, which parseDouble reads as 5.0 and 0.5.
            csgolTeamAOdds = Double.parseDouble(etLoungeTeamAOdds.getText().toString());
            csgolTeamBOdds = Double.parseDouble(etLoungeTeamBOdds.getText().toString());
            tnTeamAOdds = Double.parseDouble(etTNTeamAOdds.getText().toString());
            tnTeamBOdds = Double.parseDouble(etTNTeamBOdds.getText().toString());
            spendValue = Double.parseDouble(etBudget.getText().toString());

            // The percentages are doubles, so they print with a decimal part, for example 40 as
            // 40.0.
            result += "Team A has " + csgolTeamAOdds + "% on CSGOLounge.\n";
            result += "Team B has " + csgolTeamBOdds + "% on CSGOLounge.\n";
            result += "Team A has " + tnTeamAOdds + "% on TradeNinja.\n";
            result += "Team B has " + tnTeamBOdds + "% on TradeNinja.\n\n";

            // Logs both pairing sums at error level: the first check below compares the first with
            // 95, and the second check compares the second.
            Log.e("FIRST", "" + (csgolTeamAOdds + tnTeamBOdds));
            Log.e("SECOND", "" + (tnTeamAOdds + csgolTeamBOdds));

            // The first pairing is team A on CSGOLounge with team B on TradeNinja, and a sum under
            // 95 is the only case this branch handles.
            if (csgolTeamAOdds + tnTeamBOdds < 95) {
                // Each stake is the budget split in proportion to its percentage. Lounge team A at
                // 40, TradeNinja team B at 50 and a budget of 90 give 90 * 40 / 90 = 40 and 90 *
                // 50 / 90 = 50.
                betsize1 = spendValue * csgolTeamAOdds / (csgolTeamAOdds + tnTeamBOdds);
                // Multiplying by 100, rounding to a long and dividing back keeps two decimals, so
                // 33.3333 becomes 3333 and then 33.33.
                betsize1 = Math.round(betsize1 * 100);
                betsize1 /= 100;
                betsize2 = spendValue * (tnTeamBOdds) / (csgolTeamAOdds + tnTeamBOdds);
                betsize2 = Math.round(betsize2 * 100);
                betsize2 /= 100;

                result += "You should place " + betsize1 + " on team A on CSGOLounge.\n";
                result += "You should place " + betsize2 + " on team B on TradeNinja.\n";

                // A win of team A on CSGOLounge pays at team B's percentage there, less the stake
                // lost on TradeNinja. With the stakes above and team B at 60: 40 * 60 / 40 - 50 = 10.
                // Dividing a double by a zero percentage gives Infinity or NaN rather than
                // throwing.
                value = (betsize1 * (csgolTeamBOdds)) / csgolTeamAOdds - betsize2;
                value = Math.round(value * 100);
                value /= 100;

                pvalue1 = (betsize1 * (csgolTeamAOdds)) / tnTeamAOdds;
                pvalue1 = Math.round(pvalue1 * 100);
                pvalue1 /= 100;

                pvalue2 = (betsize2 * (tnTeamBOdds)) / tnTeamAOdds + betsize2;
                pvalue2 = Math.round(pvalue2 * 100);
                pvalue2 /= 100;


                result += "You will earn " + value + ".\n";
                result += "The potential value on CSGOLounge is\t" + ((betsize1 * (csgolTeamBOdds)) / csgolTeamAOdds) + ".\n";
                result += "The potential value on TradeNinja is\t" +
                        ((betsize2 * (tnTeamAOdds)) / tnTeamBOdds + betsize2) + ".\n";
            } else if (tnTeamAOdds + csgolTeamBOdds < 95) {
                // Version B (TNA + CB)
                betsize2 = spendValue * tnTeamAOdds / (tnTeamAOdds + csgolTeamBOdds);
                betsize2 = Math.round(betsize2 * 100);
                betsize2 /= 100;
                betsize1 = spendValue * (csgolTeamBOdds) / (tnTeamAOdds + csgolTeamBOdds);
                betsize1 = Math.round(betsize1 * 100);
                betsize1 /= 100;

                result += "You should place " + betsize2 + " on team A on TradeNinja.\n";
                result += "You should place " + betsize1 + " on team B on CSGOLounge.\n";

                // The TradeNinja stake is scaled by team B's percentage over team A's there, and
                // the CSGOLounge stake is subtracted from it.
                value = (betsize2 * (tnTeamBOdds)) / tnTeamAOdds - betsize1;
                value = Math.round(value * 100);
                value /= 100;

                result += "You will earn " + value + ".\n";


                // Scales the CSGOLounge stake by team A's percentage over team B's there, rounded
                // to two decimals like the other results.
                pvalue1 = (betsize1 * (csgolTeamAOdds)) / csgolTeamBOdds;
                pvalue1 = Math.round(pvalue1 * 100);
                pvalue1 /= 100;

                pvalue2 = (betsize2 * (tnTeamBOdds)) / tnTeamAOdds + betsize2;
                pvalue2 = Math.round(pvalue2 * 100);
                pvalue2 /= 100;

                result += "The potential value on CSGOLounge is " + pvalue1 + ".\n";
                result += "The potential value on TradeNinja is " + pvalue2 + ".\n";
            } else {
                // Reached when both pairings sum to 95 or more, and in that case no stakes are
                // computed.
                result += "Sorry, the odds are too even to make profit out of cross-betting.";
            }
            // Each branch of the percentage check writes its accumulated text here in one call.
            tvResult.setText(result);
        }
        else{
            // Shown when any field is empty or fails its validator; in that case nothing is parsed
            // and the fields keep their previous values.
            tvResult.setText("Either some fields or empty or you're not inputting the correct data.\nFirst 4 fields are numbers.\nLast field can be decimals (in dollars or in cents)");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate, and tapping it closes this screen
        // while the item still passes to the base class.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
