/*
 * Animates a jittering line on top of Line by offsetting each division point along its
 * perpendicular, using the slopeArray the base class provides. generateLine sizes the formFactor,
 * overlay and deform arrays from divisions and fills the deform offsets. Each draw advances a
 * phase seed and regenerates the deform at a frame-rate-scaled interval. It then combines an
 * envelope, an optional travelling sine overlay and random noise into lineOutputCoordinates, and
 * rebuilds mesh and texture coordinates before delegating to Line.draw.
 */
package com.ralrenix.spirly.engine.primitives;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Flash extends Line {
    /**
     * Per-division random offsets, accumulated and smoothed, kept across frames until the next
     * regeneration.
     */
    private double deformArray[];
    private double formFactor[];
    /**
     * Holds two waves: the first divisions entries offset x/y, and the next divisions entries, a
     * quarter period ahead, offset z.
     */
    private double overlay[];
    private double overlay_position_factor;
    private double seed_x_speed;


    private int noise;
    private boolean doDeform;
    private boolean doOverlay;
    private int deformAmplitude, deformSmoothing, deformFrequency;
    private int overlayAmplitude;
    private int overlayType;
    private double overlayStretch;
    private double overlaySpeed;

    private int formFactorType;

    private double currentSeed;
    /**
     * Frames since the last deform regeneration; starting at 99 makes the first draw regenerate
     * unless deformFrequency is large.
     */
    private int deformCycle;

    public Flash(){

    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        noise = 5;
        doDeform = true;
        doOverlay = false;
        deformAmplitude = 10;
        deformSmoothing = 5;
        deformFrequency = 50;
        overlayAmplitude = 10;
        overlayType = 1;
        overlayStretch = 3f;
        overlaySpeed = 2;

        formFactorType = 0;
        currentSeed = 0;
        deformCycle = 99;
        generateLine();
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it affect this flash.
     */
    public Flash(ArrayList<Vertex> corners, Material material) {
        this.corners = corners;
        initFromMaterial(material);
    }
    public Flash(Vertex corner1, Vertex corner2, Material material) {

        this.corners = new ArrayList<>();
        this.corners.add(corner1);
        this.corners.add(corner2);
        initFromMaterial(material);

    }

    /**
     * Corners can change divisions, so the arrays and geometry are rebuilt to match.
     */
    @Override
    public void setCorners(ArrayList<Vertex> corners) {
        super.setCorners(corners);
        generateLine();
    }

    /**
     * This Method generates a random Flash from a given style
     * @param material the material supplying the style values
     */
    @Override
    public void initFromMaterial(Material material) {
        super.initFromMaterial(material);
        this.noise = material.getNoise();
        this.doDeform = material.isDoDeform();
        this.doOverlay = material.isDoOverlay();
        this.deformAmplitude = material.getDeformAmplitude();
        this.deformSmoothing = material.getDeformSmoothing();
        this.deformFrequency = material.getDeformFrequency();
        this.overlayAmplitude = material.getOverlayAmplitude();
        this.overlayType = material.getOverlayType();
        // Squared and truncated to a whole number of periods: stretch 10 gives 1+100*0.05 = 6,
        // while stretch 3 gives 1.45, which becomes 1.
        this.overlayStretch = (int) (1+ ((material.getOverlayStretch()*material.getOverlayStretch())*0.05f));
        this.overlaySpeed = material.getOverlaySpeed();
        this.formFactorType = material.getFormFactorType();
        this.currentSeed = Math.random() * 2 * Math.PI;
        deformCycle = 99; // forces a new deform array on the next draw
        generateLine();
    }

    public void setFPS(float FPS){this.FPS=FPS;}

    /**
     * Order matters: the base call settles divisions, the arrays are then sized from it, and
     * generateDeform must write into those arrays before the mesh is built.
     */
    @Override
    public void generateLine() {
        super.generateLine();
        generateArrays();
        generateDeform();
        generateMesh();
    }

    @Override
    public void draw(GL10 gl) {
        currentSeed += 0.02;
        // A frequency of 100 turns off timed regeneration.
        if(deformFrequency != 100) {
            //Note: If FPS is low, theres a bigger chance to miss freq. for deform. Here relation inversed
            if (deformCycle * (60 / FPS) > deformFrequency) {
                generateDeform();
                // Restarting at a random value in [1, deformFrequency] makes the wait until the
                // next regeneration vary.
                deformCycle = 1 + (int) Math.floor(deformFrequency * Math.random());
            } else {
                deformCycle++;
            }
        }

        //Deform array shorter than the current divisions: regenerate deform
        if(divisions > deformArray.length)
            generateDeform();

        // Offsets are written into lineOutputCoordinates first, and the following inherited steps
        // run on those updated points each frame.
        generateOverlay();
        smoothLine();
        defineMesh();
        generateTextureCoordinates();
        super.draw(gl);
    }

    private void generateArrays() {
        formFactor = new double[divisions];
        overlay = new double[divisions*2];
        deformArray = new double[divisions];
    }

    private void generateDeform() {
        if(doDeform){
            // Each value starts uniform in [-amplitude, amplitude), is added to its predecessor
            // and then damped. For size 30, the last point is scaled by 1-2.9*0.05 = 0.855.
            for(int i = 0; i<size; i++){
                deformArray[i] = ((Math.random()*2)*deformAmplitude)-deformAmplitude;
                if(i>0){//Accumulate with the previous value, damped along the line
                    try{
                        deformArray[i]=(1-(i/(size/3f)*0.05f))*(deformArray[i-1]+deformArray[i]);
                    }catch (Exception e){
                        Log.d("size", String.valueOf(size));
                    }
                }
            }
            // Each pass is an in-place 3-point average, so each point sees its left neighbour
            // already smoothed.
            if (deformSmoothing!=0)
            for(int j = 0; j< deformSmoothing; j++){
                for(int i = 0; i < size; i++){
                    //Smoothing
                    if(isClosedPath){//closed paths
                        // Closed paths wrap around, so the first and last points average with the
                        // opposite end.
                        if(i==0) deformArray[i] = (deformArray[size-1] + deformArray[i] + deformArray[i+1])/3;
                        else if(i==deformArray.length-1) deformArray[i] = (deformArray[1] + deformArray[0] + deformArray[size-1])/3;
                        else deformArray[i] = (deformArray[i-1] + deformArray[i] + deformArray[i+1])/3;
                    }
                    else {
                        // Open paths set each end to half its neighbour, which pulls the offsets
                        // toward zero at the endpoints.
                        if (i == 0) deformArray[i] = (deformArray[i+1]/2);
                        else if(i==deformArray.length-1) deformArray[i] = (deformArray[i-1]/2);
                        else deformArray[i] = (deformArray[i-1] + deformArray[i] + deformArray[i+1])/3;
                    }
                }
            }
        }
        else for(int i = 0; i<size; i++){
            deformArray[i]=0;
        }
        //Now update all Vertex coordinates
        updateLine();
    }
    @Override
    public void setGeneralSpeed(float speed){
        generalSpeed=speed;
    }

    private void generateOverlay() {
        // Scaling by 60/FPS keeps the wave speed per second constant; at 30 FPS the phase moves
        // twice as far per frame.
        seed_x_speed= generalSpeed * currentSeed*overlaySpeed * 60/FPS;
        // Spreads overlayStretch full periods over the line: stretch 2 with 11 divisions gives
        // 0.4π per step, reaching 4π at the last point.
        overlay_position_factor = 2*overlayStretch*Math.PI*1/(divisions-1);
        double n_x = 0, n_y = 0;

        for(int i = 0; i < divisions; i++) {
            //Define form factor values for each x; typ. a sine wave

            switch (formFactorType) {
                case 0:
                    formFactor[i] = Math.sin(((float)i / (divisions-1))*Math.PI);
                    break;
                case 1:
                    formFactor[i] = (double)i / divisions;
                    break;
                case 2:
                    formFactor[i] = 1;
                    break;
                default:
                    formFactor[i] = 1;
                    break;
            }

            //Define overlay values for each x
            if(doOverlay){
            overlay[i] = overlayAmplitude*Math.sin(overlay_position_factor*i-seed_x_speed);
            overlay[divisions+i] = overlayAmplitude * Math.sin(overlay_position_factor*i-seed_x_speed+Math.PI/2);
            }
            else overlay[i] = 0;

            // The offset lies in [-noise/2, noise/2) scaled by 100/detail, with noise/2 rounded
            // down as an integer: noise 5 gives the range [-2, 3). With noise 0 the offsets stay
            // 0.
            if (noise>0){
                n_x = 100.0/detail * (Math.random()*noise - noise/2);
                n_y = 100.0/detail * (Math.random()*noise - noise/2);
            }


            // (dy_length, -dx_length) is perpendicular to the slope, so x and y move sideways by
            // the enveloped overlay plus deform, plus noise.
            lineOutputCoordinates.get(i).x = lineCoordinates.get(i).x + slopeArray.get(i).dy_length*(formFactor[i]*(overlay[i] + deformArray[i]) +n_x);
            lineOutputCoordinates.get(i).y = lineCoordinates.get(i).y - slopeArray.get(i).dx_length*(formFactor[i]*(overlay[i] + deformArray[i]) + n_y);
            // Depth uses the quarter-shifted wave and the deform array read in reverse, scaled by
            // the larger slope component.
            lineOutputCoordinates.get(i).z = lineCoordinates.get(i).z - Math.max(slopeArray.get(i).dy_length, slopeArray.get(i).dx_length)*(formFactor[i]*(overlay[divisions+i] + deformArray[divisions-1-i]) + n_x +n_y);

        }
    }
    public double getLength() {return length;}
}
