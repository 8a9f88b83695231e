// Stand-in for the local object store's configuration: names the store file.
package unnamed;

import android.content.Context;

import java.io.File;

public class DbConfig {
    final File file;

    DbConfig(File file) {
        this.file = file;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The defaults are the only settings: the store file favorites.json in the files dir. */
        public Builder withDefaults() {
            return this;
        }

        public DbConfig build() {
            return new DbConfig(new File(context.getFilesDir(), "favorites.json"));
        }
    }
}
