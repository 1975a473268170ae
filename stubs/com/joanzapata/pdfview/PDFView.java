package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Stand-in for the PDFView renderer (not on Maven Central): a plain view that renders nothing.
 * load() opens the asset, so a missing one still fails.
 */
public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public void load() {
            try {
                getContext().getAssets().open(assetName).close();
            } catch (IOException e) {
                throw new RuntimeException("cannot open asset " + assetName, e);
            }
        }
    }
}
