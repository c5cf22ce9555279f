package com.alrara;

// All counting from the left !
public class InTriangle { 
public double IsLeft( double P0x, double P0y, double P1x, double P1y, double P2x, double P2y ) { 
// Positive if the third point is left of the line through the first two, zero if colinear, negative if right
return ((P1x - P0x) * (P2y - P0y) - (P1y - P0y) * (P2x - P0x)); 
} 

/**
 * The point counts as inside only if it lies on the same side as the opposite vertex for all three
 * edges, so points on an edge, and degenerate triangles, count as outside.
 */
public boolean InTriangle(  double P0x, double P0y, double P1x, double P1y, double P2x, double P2y, double Pxp, double Pyp) {
double Left1 = IsLeft(P2x, P2y, P0x, P0y, P1x, P1y); 
double Left2 = IsLeft(P2x, P2y, P0x, P0y, Pxp, Pyp);
boolean inside = true;

if (Left1 * Left2 <= 0) {
	inside = false;
	}
else {
	Left1 = IsLeft(P0x, P0y, P1x, P1y, Pxp, Pyp);
	Left2 = IsLeft(P0x, P0y, P1x, P1y, P2x, P2y);
	if (Left1 * Left2 <= 0) {
		inside = false;
		}
	else {
		Left1 = IsLeft(P2x, P2y, P1x, P1y, P0x, P0y);
		Left2 = IsLeft(P2x, P2y, P1x, P1y, Pxp, Pyp);
		if (!((Left1 * Left2) > 0)) {
			inside = false;
			}
		}
	}
return inside;
}
}
