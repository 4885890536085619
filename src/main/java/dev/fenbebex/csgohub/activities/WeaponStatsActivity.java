/*
 * Shows one weapon's statistics, taken from the intent as a serialized WeaponStat under the key
 * "weapon". onCreate loads a recoil image named after the weapon into the header, sets the title,
 * and turns each stat into a string keyed by its name for WeaponStatsAdapter to list. The home
 * button finishes the activity.
 */
package dev.fenbebex.csgohub.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.koushikdutta.ion.Ion;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.adapter.WeaponStatsAdapter;
import dev.fenbebex.csgohub.classes.WeaponStat;

import java.util.HashMap;
import java.util.Locale;

public class WeaponStatsActivity extends ActionBarActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.lvWeaponStats)
    ListView lvWeaponStats;
    @InjectView(R.id.ivListViewHeaderImage)
    ImageView ivListViewHeaderImage;

    /**
     * Read once in onCreate; a missing "weapon" extra leaves it null and the first getName call
     * throws.
     */
    WeaponStat weapon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weapon_stats);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        weapon = (WeaponStat) getIntent().getSerializableExtra("weapon");

        // The image name is the weapon name lowercased with the English locale, so device language
        // cannot change the letters, and with spaces turned into hyphens: "Desert Eagle" becomes
        // desert-eagle.gif; noimage shows while loading and on failure.
        Ion.with(ivListViewHeaderImage)
            .placeholder(R.drawable.noimage)
            .error(R.drawable.noimage)
            .load(String.format("http://images.example/csgohub/recoils/%1$s.gif", weapon.getName().toLowerCase(Locale.ENGLISH).replace(" ", "-")));

        // HashMap keeps no insertion order, so any row order comes from how WeaponStatsAdapter
        // reads the map.
        HashMap<String, String> weaponData = new HashMap<>();

        weaponData.put("Name", weapon.getName());
        getSupportActionBar().setTitle(weapon.getName());
        weaponData.put("Type", weapon.getType());
        // Each stat is turned into a string with toString, so every getter must return a non-null
        // value or onCreate throws.
        weaponData.put("Price", weapon.getPrice().toString());
        weaponData.put("MaxPlayerSpeed", weapon.getMaxPlayerSpeed().toString());
        weaponData.put("MaxPlayerSpeedAlt", weapon.getMaxPlayerSpeedAlt().toString());
        weaponData.put("FlinchVelocityModifierLarge", weapon.getFlinchVelocityModifierLarge().toString());
        weaponData.put("FlinchVelocityModifierSmall", weapon.getFlinchVelocityModifierSmall().toString());
        weaponData.put("Penetration", weapon.getPenetration().toString());
        weaponData.put("Damage", weapon.getDamage().toString());
        weaponData.put("Range", weapon.getRange().toString());
        weaponData.put("RangeModifier", weapon.getRangeModifier().toString());
        weaponData.put("RecoveryTimeCrouch", weapon.getRecoveryTimeCrouch().toString());
        weaponData.put("RecoveryTimeStand", weapon.getRecoveryTimeStand().toString());
        weaponData.put("Bullets", weapon.getBullets().toString());
        weaponData.put("CycleTime", weapon.getCycleTime().toString());
        weaponData.put("CycleTimeAlt", weapon.getCycleTimeAlt().toString());
        weaponData.put("Spread", weapon.getSpread().toString());
        weaponData.put("InaccuracyCrouch", weapon.getInaccuracyCrouch().toString());
        weaponData.put("InaccuracyStand", weapon.getInaccuracyStand().toString());
        weaponData.put("InaccuracyJump", weapon.getInaccuracyJump().toString());
        weaponData.put("InaccuracyLand", weapon.getInaccuracyLand().toString());
        weaponData.put("InaccuracyLadder", weapon.getInaccuracyLadder().toString());
        weaponData.put("InaccuracyFire", weapon.getInaccuracyFire().toString());
        weaponData.put("InaccuracyMove", weapon.getInaccuracyMove().toString());
        weaponData.put("InaccuracyCrouchAlt", weapon.getInaccuracyCrouchAlt().toString());
        weaponData.put("InaccuracyStandAlt", weapon.getInaccuracyStandAlt().toString());
        weaponData.put("InaccuracyJumpAlt", weapon.getInaccuracyJumpAlt().toString());
        weaponData.put("InaccuracyLandAlt", weapon.getInaccuracyLandAlt().toString());
        weaponData.put("InaccuracyLadderAlt", weapon.getInaccuracyLadderAlt().toString());
        weaponData.put("InaccuracyFireAlt", weapon.getInaccuracyFireAlt().toString());
        weaponData.put("InaccuracyMoveAlt", weapon.getInaccuracyMoveAlt().toString());
        weaponData.put("SpreadAlt", weapon.getSpreadAlt().toString());
        weaponData.put("RecoilAngle", weapon.getRecoilAngle().toString());
        weaponData.put("RecoilAngleVariance", weapon.getRecoilAngleVariance().toString());
        weaponData.put("RecoilMagnitude", weapon.getRecoilMagnitude().toString());
        weaponData.put("RecoilMagnitudeVariance", weapon.getRecoilMagnitudeVariance().toString());
        weaponData.put("RecoilAngleAlt", weapon.getRecoilAngleAlt().toString());
        weaponData.put("RecoilAngleVarianceAlt", weapon.getRecoilAngleVarianceAlt().toString());
        weaponData.put("RecoilMagnitudeAlt", weapon.getRecoilMagnitudeAlt().toString());
        weaponData.put("RecoilMagnitudeVarianceAlt", weapon.getRecoilMagnitudeVarianceAlt().toString());
        weaponData.put("RecoilSeed", weapon.getRecoilSeed().toString());
        weaponData.put("FullAuto", weapon.getFullAuto().toString());
        weaponData.put("ClipSize", weapon.getClipSize().toString());
        weaponData.put("ArmorRatio", weapon.getArmorRatio().toString());

        // The adapter gets the finished map, so adding a stat means adding a put line above this
        // call.
        WeaponStatsAdapter adapter = new WeaponStatsAdapter(this, weaponData);
        lvWeaponStats.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; the call still goes to super and returns its result.
        if(id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
