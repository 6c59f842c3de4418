package rm.com.audiowave;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {}

        public static int animateExpansion = 2130968627;
        public static int chunkHeight = 2130968791;
        public static int chunkRadius = 2130968792;
        public static int chunkSpacing = 2130968793;
        public static int chunkWidth = 2130968794;
        public static int minChunkHeight = 2130969403;
        public static int progress = 2130969593;
        public static int touchable = 2130969911;
        public static int waveColor = 2130969958;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] AudioWaveView = {
            2130968627, 2130968791, 2130968792, 2130968793, 2130968794, 2130969403, 2130969593, 2130969911, 2130969958
        };
        public static int AudioWaveView_animateExpansion = 0;
        public static int AudioWaveView_chunkHeight = 1;
        public static int AudioWaveView_chunkRadius = 2;
        public static int AudioWaveView_chunkSpacing = 3;
        public static int AudioWaveView_chunkWidth = 4;
        public static int AudioWaveView_minChunkHeight = 5;
        public static int AudioWaveView_progress = 6;
        public static int AudioWaveView_touchable = 7;
        public static int AudioWaveView_waveColor = 8;
    }
}
