/*
 * Event that carries the chosen File for attachment; the file is fixed at construction and read
 * through getFile.
 */
package com.lanvaria.kuryer326917.events;

import java.io.File;

public class OnAttachOrderFileChosen {

    private File file;

    public OnAttachOrderFileChosen(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

}
