/*
 * Holds one record of weapon statistics as a mutable bean: a name and a type string, plus numeric
 * and boolean stats, each with its own getter and setter. No method checks, derives or links
 * values, so a getter always returns exactly what its setter last received. Instances are
 * Serializable, so the set of fields declared here is also the object's serialized form.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

/**
 * Every field is a boxed type, so each starts as null and stays null until its setter runs.
 * Callers that unbox, as in int p = getPrice(), throw NullPointerException on an unset field. No
 * serialVersionUID is declared, so Java serialization computes one from the class shape. Adding,
 * removing or retyping a field changes that value, and bytes written before the change then fail
 * to deserialize with InvalidClassException. The implicit no-argument constructor is the only one,
 * so every value arrives through setters.
 */
public class WeaponStat implements Serializable {

    /**
     * Neither string is trimmed or checked, so empty, blank and null values are all stored as
     * given.
     */
    private String name;
    private String type;
    /**
     * No range check applies here; a negative or zero price is stored unchanged.
     */
    private Integer price;
    private Integer maxPlayerSpeed;
    /**
     * Each field ending in Alt shares its name with a base field, but the two are stored
     * independently. Setting one never updates or falls back to the other, so a caller wanting a
     * default for a null Alt value must supply it.
     */
    private Integer maxPlayerSpeedAlt;
    /**
     * Double fields accept NaN and infinities as well as null. Two NaN values compare equal
     * through Double.equals but unequal once unboxed and compared with ==.
     */
    private Double flinchVelocityModifierLarge;
    private Double flinchVelocityModifierSmall;
    private Integer penetration;
    private Integer damage;
    private Integer range;
    private Double rangeModifier;
    private Double recoveryTimeCrouch;
    private Double recoveryTimeStand;
    /**
     * Stored as given, so zero or negative counts are kept; code that divides by this value must
     * guard against zero itself.
     */
    private Integer bullets;
    private Double cycleTime;
    private Double cycleTimeAlt;
    private Double spread;
    private Double inaccuracyCrouch;
    private Double inaccuracyStand;
    private Double inaccuracyJump;
    private Double inaccuracyLand;
    private Double inaccuracyLadder;
    private Double inaccuracyFire;
    private Double inaccuracyMove;
    private Double inaccuracyCrouchAlt;
    private Double inaccuracyStandAlt;
    private Double inaccuracyJumpAlt;
    private Double inaccuracyLandAlt;
    private Double inaccuracyLadderAlt;
    private Double inaccuracyFireAlt;
    private Double inaccuracyMoveAlt;
    private Double spreadAlt;
    /**
     * The recoil values are Integer, so they cannot hold fractions. A double source must be cast
     * or rounded before setRecoilAngle and its siblings accept it.
     */
    private Integer recoilAngle;
    private Integer recoilAngleVariance;
    private Integer recoilMagnitude;
    private Integer recoilMagnitudeVariance;
    private Integer recoilAngleAlt;
    private Integer recoilAngleVarianceAlt;
    private Integer recoilMagnitudeAlt;
    private Integer recoilMagnitudeVarianceAlt;
    /**
     * Only stored here; nothing in this class reads the seed or uses it to produce a value.
     */
    private Integer recoilSeed;
    /**
     * The field has three states: TRUE, FALSE and null. A test such as if (getFullAuto()) throws
     * NullPointerException while it is unset, whereas Boolean.TRUE.equals(getFullAuto()) treats
     * null as false.
     */
    private Boolean fullAuto;
    private Integer clipSize;
    private Double armorRatio;

    /**
     * Getters hand back the stored reference itself. String, Integer, Double and Boolean are
     * immutable, so a caller cannot alter this object's state through a returned value.
     */
    public String getName() {
        return name;
    }

    /**
     * Setters accept null, which puts the field back in its unset state.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compare two prices with equals, not ==. Integer.valueOf caches only -128 to 127, so 250 and
     * 250 boxed separately can be different objects.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getMaxPlayerSpeed() {
        return maxPlayerSpeed;
    }

    public void setMaxPlayerSpeed(Integer maxPlayerSpeed) {
        this.maxPlayerSpeed = maxPlayerSpeed;
    }

    public Integer getMaxPlayerSpeedAlt() {
        return maxPlayerSpeedAlt;
    }

    public void setMaxPlayerSpeedAlt(Integer maxPlayerSpeedAlt) {
        this.maxPlayerSpeedAlt = maxPlayerSpeedAlt;
    }

    /**
     * Large and Small are two separate values. The class does not require either one to be greater
     * than the other.
     */
    public Double getFlinchVelocityModifierLarge() {
        return flinchVelocityModifierLarge;
    }

    public void setFlinchVelocityModifierLarge(Double flinchVelocityModifierLarge) {
        this.flinchVelocityModifierLarge = flinchVelocityModifierLarge;
    }

    public Double getFlinchVelocityModifierSmall() {
        return flinchVelocityModifierSmall;
    }

    public void setFlinchVelocityModifierSmall(Double flinchVelocityModifierSmall) {
        this.flinchVelocityModifierSmall = flinchVelocityModifierSmall;
    }

    public Integer getPenetration() {
        return penetration;
    }

    public void setPenetration(Integer penetration) {
        this.penetration = penetration;
    }

    public Integer getDamage() {
        return damage;
    }

    public void setDamage(Integer damage) {
        this.damage = damage;
    }

    public Integer getRange() {
        return range;
    }

    public void setRange(Integer range) {
        this.range = range;
    }

    public Double getRangeModifier() {
        return rangeModifier;
    }

    public void setRangeModifier(Double rangeModifier) {
        this.rangeModifier = rangeModifier;
    }

    public Double getRecoveryTimeCrouch() {
        return recoveryTimeCrouch;
    }

    public void setRecoveryTimeCrouch(Double recoveryTimeCrouch) {
        this.recoveryTimeCrouch = recoveryTimeCrouch;
    }

    public Double getRecoveryTimeStand() {
        return recoveryTimeStand;
    }

    public void setRecoveryTimeStand(Double recoveryTimeStand) {
        this.recoveryTimeStand = recoveryTimeStand;
    }

    public Integer getBullets() {
        return bullets;
    }

    public void setBullets(Integer bullets) {
        this.bullets = bullets;
    }

    /**
     * The base and Alt cycle times are returned separately; a caller needing both reads both
     * getters.
     */
    public Double getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(Double cycleTime) {
        this.cycleTime = cycleTime;
    }

    public Double getCycleTimeAlt() {
        return cycleTimeAlt;
    }

    public void setCycleTimeAlt(Double cycleTimeAlt) {
        this.cycleTimeAlt = cycleTimeAlt;
    }

    public Double getSpread() {
        return spread;
    }

    public void setSpread(Double spread) {
        this.spread = spread;
    }

    /**
     * The seven base inaccuracy getters, Crouch through Move, each return one independent field.
     * No total or combined value is computed here.
     */
    public Double getInaccuracyCrouch() {
        return inaccuracyCrouch;
    }

    public void setInaccuracyCrouch(Double inaccuracyCrouch) {
        this.inaccuracyCrouch = inaccuracyCrouch;
    }

    public Double getInaccuracyStand() {
        return inaccuracyStand;
    }

    public void setInaccuracyStand(Double inaccuracyStand) {
        this.inaccuracyStand = inaccuracyStand;
    }

    public Double getInaccuracyJump() {
        return inaccuracyJump;
    }

    public void setInaccuracyJump(Double inaccuracyJump) {
        this.inaccuracyJump = inaccuracyJump;
    }

    public Double getInaccuracyLand() {
        return inaccuracyLand;
    }

    public void setInaccuracyLand(Double inaccuracyLand) {
        this.inaccuracyLand = inaccuracyLand;
    }

    public Double getInaccuracyLadder() {
        return inaccuracyLadder;
    }

    public void setInaccuracyLadder(Double inaccuracyLadder) {
        this.inaccuracyLadder = inaccuracyLadder;
    }

    public Double getInaccuracyFire() {
        return inaccuracyFire;
    }

    public void setInaccuracyFire(Double inaccuracyFire) {
        this.inaccuracyFire = inaccuracyFire;
    }

    public Double getInaccuracyMove() {
        return inaccuracyMove;
    }

    public void setInaccuracyMove(Double inaccuracyMove) {
        this.inaccuracyMove = inaccuracyMove;
    }

    public Double getInaccuracyCrouchAlt() {
        return inaccuracyCrouchAlt;
    }

    public void setInaccuracyCrouchAlt(Double inaccuracyCrouchAlt) {
        this.inaccuracyCrouchAlt = inaccuracyCrouchAlt;
    }

    public Double getInaccuracyStandAlt() {
        return inaccuracyStandAlt;
    }

    public void setInaccuracyStandAlt(Double inaccuracyStandAlt) {
        this.inaccuracyStandAlt = inaccuracyStandAlt;
    }

    public Double getInaccuracyJumpAlt() {
        return inaccuracyJumpAlt;
    }

    public void setInaccuracyJumpAlt(Double inaccuracyJumpAlt) {
        this.inaccuracyJumpAlt = inaccuracyJumpAlt;
    }

    public Double getInaccuracyLandAlt() {
        return inaccuracyLandAlt;
    }

    public void setInaccuracyLandAlt(Double inaccuracyLandAlt) {
        this.inaccuracyLandAlt = inaccuracyLandAlt;
    }

    public Double getInaccuracyLadderAlt() {
        return inaccuracyLadderAlt;
    }

    public void setInaccuracyLadderAlt(Double inaccuracyLadderAlt) {
        this.inaccuracyLadderAlt = inaccuracyLadderAlt;
    }

    public Double getInaccuracyFireAlt() {
        return inaccuracyFireAlt;
    }

    public void setInaccuracyFireAlt(Double inaccuracyFireAlt) {
        this.inaccuracyFireAlt = inaccuracyFireAlt;
    }

    public Double getInaccuracyMoveAlt() {
        return inaccuracyMoveAlt;
    }

    public void setInaccuracyMoveAlt(Double inaccuracyMoveAlt) {
        this.inaccuracyMoveAlt = inaccuracyMoveAlt;
    }

    public Double getSpreadAlt() {
        return spreadAlt;
    }

    public void setSpreadAlt(Double spreadAlt) {
        this.spreadAlt = spreadAlt;
    }

    /**
     * Angle and variance are stored separately. Any range such as angle plus or minus variance
     * must be worked out by the caller; for example, 10 and 3 give 7 to 13.
     */
    public Integer getRecoilAngle() {
        return recoilAngle;
    }

    public void setRecoilAngle(Integer recoilAngle) {
        this.recoilAngle = recoilAngle;
    }

    public Integer getRecoilAngleVariance() {
        return recoilAngleVariance;
    }

    public void setRecoilAngleVariance(Integer recoilAngleVariance) {
        this.recoilAngleVariance = recoilAngleVariance;
    }

    public Integer getRecoilMagnitude() {
        return recoilMagnitude;
    }

    public void setRecoilMagnitude(Integer recoilMagnitude) {
        this.recoilMagnitude = recoilMagnitude;
    }

    public Integer getRecoilMagnitudeVariance() {
        return recoilMagnitudeVariance;
    }

    public void setRecoilMagnitudeVariance(Integer recoilMagnitudeVariance) {
        this.recoilMagnitudeVariance = recoilMagnitudeVariance;
    }

    public Integer getRecoilAngleAlt() {
        return recoilAngleAlt;
    }

    public void setRecoilAngleAlt(Integer recoilAngleAlt) {
        this.recoilAngleAlt = recoilAngleAlt;
    }

    public Integer getRecoilAngleVarianceAlt() {
        return recoilAngleVarianceAlt;
    }

    public void setRecoilAngleVarianceAlt(Integer recoilAngleVarianceAlt) {
        this.recoilAngleVarianceAlt = recoilAngleVarianceAlt;
    }

    public Integer getRecoilMagnitudeAlt() {
        return recoilMagnitudeAlt;
    }

    public void setRecoilMagnitudeAlt(Integer recoilMagnitudeAlt) {
        this.recoilMagnitudeAlt = recoilMagnitudeAlt;
    }

    public Integer getRecoilMagnitudeVarianceAlt() {
        return recoilMagnitudeVarianceAlt;
    }

    public void setRecoilMagnitudeVarianceAlt(Integer recoilMagnitudeVarianceAlt) {
        this.recoilMagnitudeVarianceAlt = recoilMagnitudeVarianceAlt;
    }

    public Integer getRecoilSeed() {
        return recoilSeed;
    }

    public void setRecoilSeed(Integer recoilSeed) {
        this.recoilSeed = recoilSeed;
    }

    /**
     * Named getFullAuto rather than isFullAuto. JavaBeans introspection recognises the is prefix
     * only for primitive boolean, so with Boolean the get prefix is what exposes this value as a
     * property.
     */
    public Boolean getFullAuto() {
        return fullAuto;
    }

    public void setFullAuto(Boolean fullAuto) {
        this.fullAuto = fullAuto;
    }

    /**
     * Returns null while unset, not zero, so capacity checks must handle null first.
     */
    public Integer getClipSize() {
        return clipSize;
    }

    public void setClipSize(Integer clipSize) {
        this.clipSize = clipSize;
    }

    /**
     * The last field pair; returns the value exactly as setArmorRatio stored it, with no scaling.
     */
    public Double getArmorRatio() {
        return armorRatio;
    }

    /**
     * Like every setter here, this one returns nothing, so calls cannot be chained. Each property
     * must be set in its own statement.
     */
    public void setArmorRatio(Double armorRatio) {
        this.armorRatio = armorRatio;
    }
}
