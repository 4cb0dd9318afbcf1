package com.lanvaria.kuryer326917.events;

import java.io.File;

/**
 * Carries the file chosen for attaching, as a File object.
 */
public class OnAttachOrderFileChosen {

    private File fileUri;

    public OnAttachOrderFileChosen(File fileUri) {
        this.fileUri = fileUri;
    }

    public File getFile() {
        return fileUri;
    }

}
