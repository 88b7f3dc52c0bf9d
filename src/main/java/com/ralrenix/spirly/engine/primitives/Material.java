/*
 * Holds the settings for one stroke style: detail, width, deform and overlay waves, two colours,
 * texture, blend mode and path flags. It converts them to and from JSON with Gson. A new instance
 * starts with random values in fixed ranges, and the Context overload also picks a random texture
 * name from a resource array. The String constructor parses JSON into a temporary instance and
 * copies its fields across through the getters, recomputing two derived values on the way. The
 * private copy constructor reuses that path by round-tripping through toJSON.
 */
package com.ralrenix.spirly.engine.primitives;

import android.content.Context;
import android.support.annotation.Keep;

import com.ralrenix.spirly.R;
import com.google.gson.GsonBuilder;


/**
 * Keeps the class and its members through code shrinking, so the field names Gson writes and reads
 * by reflection stay the same between releases.
 */
@Keep
public class Material {

    private int detail;
    private double lineWidth;
    private DISPLACE_TYPES displaceType;
    private boolean pointEnd;
    private boolean doSmoothing;
    private int postSmoothing;
    private TEXTURE_FIT textureMode;
    private boolean moveTexture;
    private int textureMoveDirection;
    private int textureMoveSpeed;

    private int noise;

    private boolean doDeform;
    private int deformAmplitude;
    private int deformSmoothing;
    private int deformFrequency;
    private int deformCycle;

    private boolean doOverlay;
    private int overlayAmplitude;
    private int formFactorType;
    private int overlayType;
    private int overlayStretch;
    private double overlaySpeed;
    private double currentSeed;

    private MatColor matColor;
    private MatColor matColor2;
    private boolean doMirrorColor;
    private int flashCount;

    private BLEND_MODES blendMode;

    private String textureName;
    private boolean isClosedPath;
    private boolean isSeparatePath;

    private boolean doMoveTexture;

    /**
     * Randomises the fields as the no-arg path does, then replaces the fixed texture name with one
     * picked uniformly from the textures_list string array. That array must not be empty: with
     * length 0, aEnd is -1, the picked index is -1 and the lookup throws.
     */
    public void generateRandom(Context context) {
        generateRandom();
        String[] project_textures = context.getResources().getStringArray(R.array.textures_list);
        textureName = project_textures[generateRandomInteger(0, project_textures.length - 1)];
    }

    private void generateRandom() {
        // Math.random() is in [0, 1), so detail lands in 40..339 after truncation.
        detail = (int)(Math.random() * 300 + 40);

        // Truncated before widening back to double, so the width is always a whole number from 1
        // to 10.
        lineWidth = (int)(Math.random() * 10 + 1);

        displaceType = DISPLACE_TYPES.PEN;

        pointEnd = false;

        // Always 1..3 here, so this branch always sets doSmoothing to true on the random path.
        postSmoothing = (int)(1 + Math.random() * 3);
        if (postSmoothing > 0)
            doSmoothing = true;

        noise = 0;

        // floor(r + 0.5) is 1 when r >= 0.5 and 0 otherwise, a fair coin flip. The same pattern
        // sets doOverlay, doMirrorColor, doMoveTexture, and deformCycle to 0 or 1.
        doDeform = Math.floor(Math.random() + 0.5) != 0;
        // Amplitude is 2..21, smoothing 0..3 and frequency 50..99.
        deformAmplitude = (int)(2 + Math.random() * 20);
        deformSmoothing = (int)(0 + Math.random() * 4.0f);
        deformFrequency = (int)(50 + Math.random() * 50);
        deformCycle = (int)(Math.floor(Math.random() + 0.5));

        doOverlay = Math.floor(Math.random() + 0.5) != 0;
        // Overlay amplitude is 2..21, stretch 0..9, speed in [0, 10), and the seed is an angle in
        // [0, 2π).
        overlayAmplitude = (int)(2 + Math.random() * 20);
        formFactorType = 0;
        overlayType = 0;
        overlayStretch = 0 + (int)(Math.random() * 10);
        overlaySpeed = Math.random() * 10;
        currentSeed = Math.random() * Math.PI * 2.0f;


        // Two opaque colours, each RGB channel independently in [0, 1).
        matColor = new MatColor((float) Math.random(), (float) Math.random(), (float) Math.random(), 1.0f);
        matColor2 = new MatColor((float) Math.random(), (float) Math.random(), (float) Math.random(), 1.0f);
        doMirrorColor = Math.floor(Math.random() + 0.5) != 0;
        flashCount = 1;

        doMoveTexture = Math.floor(Math.random() + 0.5) != 0;
        textureMode = TEXTURE_FIT.FIT;
        // r * 3 - 1 is in [-1, 2), so the floor gives -1, 0 or 1; for example, r = 0.5 gives
        // floor(0.5) = 0.
        textureMoveDirection = (int) Math.floor(0 + Math.random() * 3 - 1);
        // Speed is 0..9 only when the texture moves, and is forced to 0 otherwise.
        if (doMoveTexture)
            textureMoveSpeed = (int)(0 + Math.random() * 10);
        else
            textureMoveSpeed = 0;

        // Fixed default; generateRandom(Context) overwrites it with a random entry.
        textureName = "texture_flash_3";
        blendMode = BLEND_MODES.MULTIPLY;
        isClosedPath = false;
        isSeparatePath = false;


    }


    /**
     * Gson also calls this no-arg constructor when parsing, so any key missing from the JSON keeps
     * the random value set here.
     */
    public Material() {
        generateRandom();
        toJSON();
    }

    /**
     * Copies by serialising and reparsing, so the new instance gets its own MatColor objects
     * rather than sharing the source's.
     */
    private Material(Material material) {
        this(material.toJSON());
    }

    /**
     * Changes only alpha, on both colours, leaving RGB untouched.
     */
    public void setAlpha(float a) {
        matColor.a = a;
        matColor2.a = a;
    }

    /**
     * Gson builds a temporary Material and each field is copied from it. The colour objects are
     * taken over from that temporary rather than copied again.
     */
    public Material(String material_json) {
        Material temp = new GsonBuilder().create().fromJson(material_json, Material.class);

        detail = temp.getDetail();
        lineWidth = temp.getLineWidth();
        displaceType = temp.getDisplaceType();
        pointEnd = temp.isPointEnd();
        postSmoothing = temp.getPostSmoothing();
        // doSmoothing is not read from the JSON: it becomes true only when postSmoothing > 0 and
        // otherwise keeps its default of false.
        if (postSmoothing > 0)
            doSmoothing = true;

        // Read straight from the field since it is private to the same class.
        noise = temp.noise;

        doDeform = temp.isDoDeform();
        deformAmplitude = temp.getDeformAmplitude();
        deformSmoothing = temp.getDeformSmoothing();
        deformFrequency = temp.getDeformFrequency();
        deformCycle = temp.getDeformCycle();


        doOverlay = temp.isDoOverlay();
        overlayAmplitude = temp.getOverlayAmplitude();
        formFactorType = temp.getFormFactorType();
        overlayType = temp.getOverlayType();
        overlayStretch = temp.getOverlayStretch();
        overlaySpeed = temp.getOverlaySpeed();
        currentSeed = temp.getCurrentSeed();

        matColor = temp.getMatColor();
        matColor2 = temp.getMatColor2();
        doMirrorColor = temp.isDoMirrorColor();
        flashCount = temp.getFlashCount();

        doMoveTexture = temp.isDoMoveTexture();
        textureMode = temp.getTextureMode();
        textureMoveDirection = temp.getTextureMoveDirection();
        // The stored speed is kept only when doMoveTexture is true; otherwise it becomes 0.
        if (doMoveTexture)
            textureMoveSpeed = temp.getTextureMoveSpeed();
        else
            textureMoveSpeed = 0;

        textureName = temp.getTextureName();
        blendMode = temp.getBlendMode();

        isClosedPath = temp.isClosedPath();
        isSeparatePath = temp.isSeparatePath();
    }

    /**
     * Returns an integer in the inclusive range [aStart, aEnd]. For example, (0, 4) has a span of
     * 5, and r = 0.99 gives floor(4.95) = 4. Math.min caps the result at aEnd.
     */
    private static int generateRandomInteger(int aStart, int aEnd) {
        int randomInt = (int)Math.floor(Math.random() * (aEnd + 1 - aStart)) + aStart;
        randomInt = Math.min(randomInt, aEnd);
        return randomInt;
    }

    /**
     * Gson serialises every non-transient instance field by reflection, private ones included,
     * keyed by field name; this is the format the String constructor reads back.
     */
    public String toJSON() {
        return new GsonBuilder().create().toJson(this);
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    public DISPLACE_TYPES getDisplaceType() {
        return displaceType;
    }

    public void setDisplaceType(DISPLACE_TYPES displaceType) {
        this.displaceType = displaceType;
    }

    public boolean isPointEnd() {
        return pointEnd;
    }

    public void setPointEnd(boolean pointEnd) {
        this.pointEnd = pointEnd;
    }

    public boolean isDoSmoothing() {
        return doSmoothing;
    }

    public void setDoSmoothing(boolean doSmoothing) {
        this.doSmoothing = doSmoothing;
    }

    public int getPostSmoothing() {
        return postSmoothing;
    }

    public void setPostSmoothing(int postSmoothing) {
        this.postSmoothing = postSmoothing;
    }

    public TEXTURE_FIT getTextureMode() {
        return textureMode;
    }

    public void setTextureMode(TEXTURE_FIT textureMode) {
        this.textureMode = textureMode;
    }

    public boolean isMoveTexture() {
        return moveTexture;
    }

    public void setMoveTexture(boolean moveTexture) {
        this.moveTexture = moveTexture;
    }

    public int getTextureMoveDirection() {
        return textureMoveDirection;
    }

    public void setTextureMoveDirection(int textureMoveDirection) {
        this.textureMoveDirection = textureMoveDirection;
    }

    public int getTextureMoveSpeed() {
        return textureMoveSpeed;
    }

    public void setTextureMoveSpeed(int textureMoveSpeed) {
        this.textureMoveSpeed = textureMoveSpeed;
    }

    public int getNoise() {
        return noise;
    }

    public void setNoise(int noise) {
        this.noise = noise;
    }

    public boolean isDoDeform() {
        return doDeform;
    }

    public void setDoDeform(boolean doDeform) {
        this.doDeform = doDeform;
    }

    public int getDeformAmplitude() {
        return deformAmplitude;
    }

    public void setDeformAmplitude(int deformAmplitude) {
        this.deformAmplitude = deformAmplitude;
    }

    public int getDeformSmoothing() {
        return deformSmoothing;
    }

    public void setDeformSmoothing(int deformSmoothing) {
        this.deformSmoothing = deformSmoothing;
    }

    public int getDeformFrequency() {
        return deformFrequency;
    }

    public void setDeformFrequency(int deformFrequency) {
        this.deformFrequency = deformFrequency;
    }

    /**
     * Private, so only code inside this class, such as the JSON constructor, can read the cycle;
     * the same holds for getCurrentSeed.
     */
    private int getDeformCycle() {
        return deformCycle;
    }

    public void setDeformCycle(int deformCycle) {
        this.deformCycle = deformCycle;
    }

    public boolean isDoOverlay() {
        return doOverlay;
    }

    public void setDoOverlay(boolean doOverlay) {
        this.doOverlay = doOverlay;
    }

    public int getOverlayAmplitude() {
        return overlayAmplitude;
    }

    public void setOverlayAmplitude(int overlayAmplitude) {
        this.overlayAmplitude = overlayAmplitude;
    }

    public int getFormFactorType() {
        return formFactorType;
    }

    public void setFormFactorType(int formFactorType) {
        this.formFactorType = formFactorType;
    }

    public int getOverlayType() {
        return overlayType;
    }

    public void setOverlayType(int overlayType) {
        this.overlayType = overlayType;
    }

    public int getOverlayStretch() {
        return overlayStretch;
    }

    public void setOverlayStretch(int overlayStretch) {
        this.overlayStretch = overlayStretch;
    }

    public double getOverlaySpeed() {
        return overlaySpeed;
    }

    public void setOverlaySpeed(double overlaySpeed) {
        this.overlaySpeed = overlaySpeed;
    }

    private double getCurrentSeed() {
        return currentSeed;
    }

    public void setCurrentSeed(double currentSeed) {
        this.currentSeed = currentSeed;
    }

    public MatColor getMatColor() {
        return matColor;
    }

    public MatColor getMatColor2() {
        return matColor2;
    }

    public boolean isDoMirrorColor() {
        return doMirrorColor;
    }

    public void setDoMirrorColor(boolean doMirrorColor) {
        this.doMirrorColor = doMirrorColor;
    }

    public void setMatColor(MatColor matColor) {
        this.matColor = matColor;
    }

    public void setMatColor2(MatColor matColor2) {
        this.matColor2 = matColor2;
    }

    public int getFlashCount() {
        return flashCount;
    }

    public void setFlashCount(int flashCount) {
        this.flashCount = flashCount;
    }

    public BLEND_MODES getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(BLEND_MODES blendMode) {
        this.blendMode = blendMode;
    }

    public String getTextureName() {
        return textureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public boolean isClosedPath() {
        return isClosedPath;
    }

    public void setClosedPath(boolean closedPath) {
        isClosedPath = closedPath;
    }

    public boolean isSeparatePath() {
        return isSeparatePath;
    }

    public void setSeparatePath(boolean separatePath) {
        isSeparatePath = separatePath;
    }

    public boolean isDoMoveTexture() {
        return doMoveTexture;
    }

    public void setDoMoveTexture(boolean doMoveTexture) {
        this.doMoveTexture = doMoveTexture;
    }
}
