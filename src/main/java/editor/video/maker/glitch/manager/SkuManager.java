/*
 * Keeps the unlocked state of eight numbered packages, a bundle of all packages, watermark removal
 * and an everything bundle. The state lives in boolean fields that mirror keys in the default
 * SharedPreferences. getInstance lazily creates one shared instance, whose constructor reads the
 * stored flags. setSkuActive changes a field, writes the matching key and commits, and the two
 * bundle keys also switch on and store what they include. isSkuActive reads the fields, but for
 * the two bundle keys a read can also grant and persist the bundle when all its parts are owned.
 */
package editor.video.maker.glitch.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import editor.video.maker.glitch.App;

public class SkuManager {
    /**
     * Version flags fixed at class load from the running SDK level, which is the Honeycomb, Jelly
     * Bean or KitKat API level or higher; MediaUtils reads hasKitKat before it uses document URIs.
     */
    public static final boolean hasHoneycomb = (Build.VERSION.SDK_INT >= 11);
    public static final boolean hasJellyBean = (Build.VERSION.SDK_INT >= 16);
    public static final boolean hasKitKat = (Build.VERSION.SDK_INT >= 19);
    /**
     * Null until the first getInstance call; after that every caller shares this one object and
     * its in-memory flags.
     */
    private static SkuManager instance;
    private boolean allPackagesActive = false;
    /**
     * Opened once in the constructor and reused by every setSkuActive call, which queues its
     * writes here and commits at the end.
     */
    private SharedPreferences.Editor editor;
    private boolean everythingActive = false;
    private boolean package2Active = false;
    private boolean package3Active = false;
    private boolean package4Active = false;
    private boolean package5Active = false;
    private boolean package6Active = false;
    private boolean package7Active = false;
    private boolean package8Active = false;
    private boolean package9Active = false;
    /**
     * Field initializers run before the constructor body, so this is ready when the editor is
     * opened; App.getAppContext must already return a context the first time the class is
     * instantiated.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    private boolean removeWatermark = false;

    /**
     * Loads each flag from its key, with false as the default. A stored bundle flag forces all
     * eight package fields true, but only in memory: nothing is written back. The everything flag
     * then also forces the bundle and watermark fields. Example: if only sku_active_everything is
     * stored true, every field ends up true.
     */
    @SuppressLint("DefaultLocale")
    public SkuManager() {
        this.editor = this.preferences.edit();
        this.package2Active = this.preferences.getBoolean("sku_active_package_xx2", false);
        this.package3Active = this.preferences.getBoolean("sku_active_package_xx3", false);
        this.package4Active = this.preferences.getBoolean("sku_active_package_xx4", false);
        this.package5Active = this.preferences.getBoolean("sku_active_package_xx5", false);
        this.package6Active = this.preferences.getBoolean("sku_active_package_xx6", false);
        this.package7Active = this.preferences.getBoolean("sku_active_package_xx7", false);
        this.package8Active = this.preferences.getBoolean("sku_active_package_xx8", false);
        this.package9Active = this.preferences.getBoolean("sku_active_package_xx9", false);
        this.allPackagesActive = this.preferences.getBoolean("sku_active_package_xxall", false);
        if (this.allPackagesActive) {
            this.package2Active = true;
            this.package3Active = true;
            this.package4Active = true;
            this.package5Active = true;
            this.package6Active = true;
            this.package7Active = true;
            this.package8Active = true;
            this.package9Active = true;
        }
        // Read after the bundle step, so the bundle never turns on removeWatermark; only the
        // everything flag below does.
        this.removeWatermark = this.preferences.getBoolean("sku_remove_watermark", false);
        this.everythingActive = this.preferences.getBoolean("sku_active_everything", false);
        if (this.everythingActive) {
            this.package2Active = true;
            this.package3Active = true;
            this.package4Active = true;
            this.package5Active = true;
            this.package6Active = true;
            this.package7Active = true;
            this.package8Active = true;
            this.package9Active = true;
            this.removeWatermark = true;
            this.allPackagesActive = true;
        }
    }

    /**
     * The first call reads preferences; later calls return the same object, so its flags change
     * only through setSkuActive, not through later changes to stored preferences.
     */
    public static SkuManager getInstance() {
        if (instance == null) {
            instance = new SkuManager();
        }
        return instance;
    }

    /**
     * Sets the field for the key and queues that key in the editor; commit runs once after the
     * switch. An unknown key matches no case, so nothing changes, but commit still runs. Setting
     * the bundle or everything key to false clears only that flag: the packages and watermark it
     * switched on stay true in memory and in storage.
     */
    public void setSkuActive(String sku, boolean active) {
        switch (sku) {
            case "sku_active_package_xx2":
                this.package2Active = active;
                this.editor.putBoolean(sku, this.package2Active);
                break;
            case "sku_active_package_xx3":
                this.package3Active = active;
                this.editor.putBoolean(sku, this.package3Active);
                break;
            case "sku_active_package_xx4":
                this.package4Active = active;
                this.editor.putBoolean(sku, this.package4Active);
                break;
            case "sku_active_package_xx5":
                this.package5Active = active;
                this.editor.putBoolean(sku, this.package5Active);
                break;
            case "sku_active_package_xx6":
                this.package6Active = active;
                this.editor.putBoolean(sku, this.package6Active);
                break;
            case "sku_active_package_xx7":
                this.package7Active = active;
                this.editor.putBoolean(sku, this.package7Active);
                break;
            case "sku_active_package_xx8":
                this.package8Active = active;
                this.editor.putBoolean(sku, this.package8Active);
                break;
            case "sku_active_package_xx9":
                this.package9Active = active;
                this.editor.putBoolean(sku, this.package9Active);
                break;
            case "sku_active_package_xxall":
                this.allPackagesActive = active;
                this.editor.putBoolean(sku, this.allPackagesActive);
                // A true bundle also stores each package key as true, so a later constructor sees
                // the packages owned even if the bundle key is cleared afterwards.
                if (this.allPackagesActive) {
                    this.package2Active = true;
                    this.editor.putBoolean("sku_active_package_xx2", this.package2Active);
                    this.package3Active = true;
                    this.editor.putBoolean("sku_active_package_xx3", this.package3Active);
                    this.package4Active = true;
                    this.editor.putBoolean("sku_active_package_xx4", this.package4Active);
                    this.package5Active = true;
                    this.editor.putBoolean("sku_active_package_xx5", this.package5Active);
                    this.package6Active = true;
                    this.editor.putBoolean("sku_active_package_xx6", this.package6Active);
                    this.package7Active = true;
                    this.editor.putBoolean("sku_active_package_xx7", this.package7Active);
                    this.package8Active = true;
                    this.editor.putBoolean("sku_active_package_xx8", this.package8Active);
                    this.package9Active = true;
                    this.editor.putBoolean("sku_active_package_xx9", this.package9Active);
                    break;
                }
                break;
            case "sku_remove_watermark":
                this.removeWatermark = active;
                this.editor.putBoolean(sku, this.removeWatermark);
                break;
            case "sku_active_everything":
                this.everythingActive = active;
                this.editor.putBoolean(sku, this.everythingActive);
                // Everything writes every package key plus the bundle and watermark keys, so each
                // of them reads true on its own from then on.
                if (this.everythingActive) {
                    this.package2Active = true;
                    this.editor.putBoolean("sku_active_package_xx2", this.package2Active);
                    this.package3Active = true;
                    this.editor.putBoolean("sku_active_package_xx3", this.package3Active);
                    this.package4Active = true;
                    this.editor.putBoolean("sku_active_package_xx4", this.package4Active);
                    this.package5Active = true;
                    this.editor.putBoolean("sku_active_package_xx5", this.package5Active);
                    this.package6Active = true;
                    this.editor.putBoolean("sku_active_package_xx6", this.package6Active);
                    this.package7Active = true;
                    this.editor.putBoolean("sku_active_package_xx7", this.package7Active);
                    this.package8Active = true;
                    this.editor.putBoolean("sku_active_package_xx8", this.package8Active);
                    this.package9Active = true;
                    this.editor.putBoolean("sku_active_package_xx9", this.package9Active);
                    this.allPackagesActive = true;
                    this.editor.putBoolean("sku_active_package_xxall", this.allPackagesActive);
                    this.removeWatermark = true;
                    this.editor.putBoolean("sku_remove_watermark", this.removeWatermark);
                    break;
                }
                break;
        }
        // commit writes synchronously on the calling thread, so this call blocks until the
        // preferences are saved.
        this.editor.commit();
    }

    /**
     * sku must not be null, because equals is called on it. An empty key returns true before any
     * lookup, and a key with no case returns false. Reading either bundle key may write: when all
     * of its parts are owned, the bundle is granted through setSkuActive and committed before its
     * flag is returned.
     */
    public boolean isSkuActive(String sku) {
        if (sku.equals("")) {
            return true;
        }
        switch (sku) {
            case "sku_active_package_xx2":
                return this.package2Active;
            case "sku_active_package_xx3":
                return this.package3Active;
            case "sku_active_package_xx4":
                return this.package4Active;
            case "sku_active_package_xx5":
                return this.package5Active;
            case "sku_active_package_xx6":
                return this.package6Active;
            case "sku_active_package_xx7":
                return this.package7Active;
            case "sku_active_package_xx8":
                return this.package8Active;
            case "sku_active_package_xx9":
                return this.package9Active;
            case "sku_active_package_xxall":
                // Owning every single package unlocks the bundle as well
                if (!this.allPackagesActive && this.package2Active && this.package3Active && this.package4Active && this.package5Active && this.package6Active && this.package7Active && this.package8Active && this.package9Active) {
                    // Granting here also rewrites every package key as true and commits, so
                    // reading this key can have a storage side effect.
                    setSkuActive("sku_active_package_xxall", true);
                }
                return this.allPackagesActive;
            case "sku_remove_watermark":
                return this.removeWatermark;
            case "sku_active_everything":
                // All packages plus watermark removal unlock everything
                if (!this.everythingActive && ((this.allPackagesActive && this.removeWatermark) || (this.package2Active && this.package3Active && this.package4Active && this.package5Active && this.package6Active && this.package7Active && this.package8Active && this.package9Active && this.removeWatermark))) {
                    setSkuActive("sku_active_everything", true);
                }
                return this.everythingActive;
            default:
                return false;
        }
    }

    /**
     * True if any field is set in memory. It reads fields only, so unlike isSkuActive it never
     * grants a bundle.
     */
    public boolean hasAnySkuActive() {
        return this.package2Active || this.package3Active || this.package4Active || this.package5Active || this.package6Active || this.package7Active || this.package8Active || this.package9Active || this.allPackagesActive || this.removeWatermark || this.everythingActive;
    }

}
