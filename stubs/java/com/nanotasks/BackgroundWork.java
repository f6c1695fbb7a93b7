// Stand-in for the nanotasks library (com.nanotasks), which no registry serves.
package com.nanotasks;

public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
