/*
 * Holds the state of one rising particle, with static fields shared by all instances. create
 * records the center and spread for every particle, puts the shared spawn counter at a random
 * value and caches the scaled particle bitmap on first use. update is called once per frame;
 * waiting particles advance the shared counter and start at multiples of 50, and active ones age
 * to 100, then reset at a new x.
 */
package com.baidu.shucheng.ui.view.giftview;

import android.graphics.Bitmap;

class GiftParticle {
    static int particleWidth;
    static int particleHeight;
    float x;
    float y;
    float progress;
    boolean active;
    static Bitmap particleBitmap;
    private static int spawnCounter;
    private static int spreadWidth;
    private static int centerX;

    static GiftParticle create(int centerX, int spreadWidth, Bitmap particleBitmap) {
        GiftParticle particle = new GiftParticle();
        GiftParticle.spreadWidth = spreadWidth;
        // Each create call resets the one shared counter, so only the last call's random start
        // matters.
        spawnCounter = (int) (Math.random() * 100);
        particleWidth = particleBitmap.getWidth();
        particleHeight = particleWidth;
        GiftParticle.centerX = centerX;
        particle.x = randomX();
        if(GiftParticle.particleBitmap == null) {
            GiftParticle.particleBitmap = Bitmap.createScaledBitmap(particleBitmap, particleWidth, particleWidth, true);
        }
        return particle;
    }

    public boolean update() {
        if (!active) {
            spawnCounter++;
            // The counter is shared, so every waiting particle's update moves it, which staggers
            // particle starts.
            if (spawnCounter % 50 == 0) {
                active = true;
            }
        } else {
            if (progress >= 100) {
                progress = 0;
                active = false;
                // The particle restarts from a fresh random x once its run ends.
                x = randomX();
            } else
                progress += 1;
        }

        return active;
    }

    private static float randomX() {
        // Picks x uniformly within spreadWidth around centerX/2; for centerX 400 and spread 100
        // that is 150 up to 250.
        return (float) (Math.random() * spreadWidth) + centerX / 2 - spreadWidth / 2;
    }

}
