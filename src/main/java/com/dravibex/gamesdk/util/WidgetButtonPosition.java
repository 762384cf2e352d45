/*
 * Holds the floating widget button's x and y pixel offsets as strings so SharePref can store and
 * reload them as one entity; WidgetControl parses them with Integer.parseInt before placing the
 * button.
 */
package com.dravibex.gamesdk.util;

public class WidgetButtonPosition
{
    private String x = null;
    private String y = null;

    public String getX()
    {
        return x;
    }

    public void setX( String x )
    {
        this.x = x;
    }

    public String getY()
    {
        return y;
    }

    public void setY( String y )
    {
        this.y = y;
    }

    @Override
    public String toString()
    {
        StringBuffer contents = new StringBuffer();

        // A null coordinate is appended as the text "null", so the dump also shows unset fields.
        contents.append( getClass().getName() + " contents: " );
        contents.append( super.toString() );

        contents.append( "\nx: [" );
        contents.append( x );
        contents.append( "]" );

        contents.append( "\ny: [" );
        contents.append( y );
        contents.append( "]" );

        return contents.toString();
    };
}
