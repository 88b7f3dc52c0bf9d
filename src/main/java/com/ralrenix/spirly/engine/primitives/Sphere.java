/*
 * Builds a sphere mesh from a regular icosahedron, splitting each triangle into four at every
 * subdivision level and pushing each new vertex out to the radius. create fills the geometry and
 * geometryIndices lists, with index counting vertices as addVertex appends them. The constructor
 * then flattens both lists into the vertex, short index and colour arrays handed to Mesh, so
 * create has to run before that flattening.
 */
package com.ralrenix.spirly.engine.primitives;

import java.util.ArrayList;

public class Sphere extends Mesh {

    /**
     * Stored as a hundredth of the constructor argument, so passing 50 places the vertices 0.5
     * from the origin.
     */
    private final float radius;
    private final MatColor color;

    /**
     * Index the next appended vertex receives; it equals geometry.size() because create resets it
     * to 0 and addVertex is the only place that appends.
     */
    private int index;
    private ArrayList<Vertex> geometry;
    private ArrayList<Integer> geometryIndices;

    public Sphere(float radius, MatColor color, int subdivisions) {
        this.radius = radius / 100;
        this.color = color;

        create(subdivisions);

        float[] vertices2 = new float[geometry.size() * 3];
        int index = 0;
        for (Vertex vertex : geometry){
            vertices2[index++] = (float)vertex.x;
            vertices2[index++] = (float)vertex.y;
            vertices2[index++] = (float)vertex.z;
        }

        // Each triangle contributes three consecutive entries, for example 60 entries with no
        // subdivision.
        short[] indices2 = new short[geometryIndices.size()];
        int index2 = 0;
        for (int n : geometryIndices){
            indices2[index2++] = (short) n;
        }
        setIndices(indices2);
        setVertices(vertices2);
        setColors(generateColorArray());
    }

    /**
     * Scales the vertex so its distance from the origin equals radius, appends it and returns its
     * position in geometry; with radius 0.5, (1, 0, 0) gives len = 1 / 0.5 = 2 and is stored as
     * (0.5, 0, 0).
     */
    private int addVertex(Vertex vertex) {

        double len = Math.sqrt(vertex.x * vertex.x + vertex.y * vertex.y + vertex.z * vertex.z);
        len /= radius;
        geometry.add(new Vertex( vertex.x / len, vertex.y / len, vertex.z / len ));
        return index++;
    }

    /**
     * Averages two stored vertices and projects the midpoint back onto the sphere; earlier
     * midpoints are not looked up, so an edge shared by two faces gets two separate vertices at
     * the same spot.
     */
    private int getMiddlePoint(int p1, int p2) {

        Vertex point1 = geometry.get(p1);
        Vertex point2 = geometry.get(p2);

        double x = (point1.x + point2.x) / 2;
        double y = (point1.y + point2.y) / 2;
        double z = (point1.z + point2.z) / 2;

        return addVertex( new Vertex(x, y, z) );
    }

    public void setColors(float r, float g, float b, float a) {
        setColor(r,g,b,a);
    }

    private float[] generateColorArray()
    {
        float [] colorArr = new float[geometry.size()*4];
        for (int i = 0; i < geometry.size(); i++)
        {
            // Shade is |0.5 - 0.75 * z / radius|: 0.25 at the top (z = radius), 0.5 at the equator
            // and 1.25 at the bottom, and it scales each channel of color while alpha stays 1.
            colorArr[i*4+0] = (float) (Math.abs(0.5 - (geometry.get(i).z / radius / 4 * 3))) * color.r;
            colorArr[i*4+1] = (float) (Math.abs(0.5 - (geometry.get(i).z / radius / 4 * 3))) * color.g;
            colorArr[i*4+2] = (float) (Math.abs(0.5 - (geometry.get(i).z / radius / 4 * 3))) * color.b;
            colorArr[i*4+3] = 1.0f;
        }
        return colorArr;
    }

    /**
     * Calling it again rebuilds both lists but leaves the arrays already passed to Mesh untouched.
     * Each level adds three vertices per face and quadruples the faces: level 0 gives 12 vertices
     * and 20 faces, level 1 gives 72 and 80, and level 2 gives 312 and 320.
     */
    public void create(int recursionLevel) {
        geometry = new ArrayList<>();
        geometryIndices = new ArrayList<>();

        index = 0;

        // create 12 vertices of a icosahedron
        float t = (float) Math.sqrt((5.0 + Math.sqrt(5.0)) / 10.0);
        // Since t² + s² = 1, these 12 points already have unit length before addVertex scales
        // them.
        float s = (float) Math.sqrt((5.0 - Math.sqrt(5.0)) / 10.0);

        addVertex(new Vertex(-s, t, 0));
        addVertex(new Vertex(s, t, 0));
        addVertex(new Vertex(-s, -t, 0));
        addVertex(new Vertex(s, -t, 0));

        addVertex(new Vertex(0, -s, t));
        addVertex(new Vertex(0, s, t));
        addVertex(new Vertex(0, -s, -t));
        addVertex(new Vertex(0, s, -t));

        addVertex(new Vertex(t, 0, -s));
        addVertex(new Vertex(t, 0, s));
        addVertex(new Vertex(-t, 0, -s));
        addVertex(new Vertex(-t, 0, s));


        ArrayList<Face> faces = new ArrayList<>();

        faces.add(new Face(0, 11, 5));
        faces.add(new Face(0, 5, 1));
        faces.add(new Face(0, 1, 7));
        faces.add(new Face(0, 7, 10));
        faces.add(new Face(0, 10, 11));

        faces.add(new Face(1, 5, 9));
        faces.add(new Face(5, 11, 4));
        faces.add(new Face(11, 10, 2));
        faces.add(new Face(10, 7, 6));
        faces.add(new Face(7, 1, 8));

        faces.add(new Face(3, 9, 4));
        faces.add(new Face(3, 4, 2));
        faces.add(new Face(3, 2, 6));
        faces.add(new Face(3, 6, 8));
        faces.add(new Face(3, 8, 9));

        faces.add(new Face(4, 9, 5));
        faces.add(new Face(2, 4, 11));
        faces.add(new Face(6, 2, 10));
        faces.add(new Face(8, 6, 7));
        faces.add(new Face(9, 8, 1));


        // refine triangles
        for (int i = 0; i < recursionLevel; i++) {
            ArrayList<Face> faces2 = new ArrayList<>();
            for (Face tri : faces) {
                // replace triangle by 4 triangles
                int a = getMiddlePoint(tri.firstIndex, tri.secondIndex);
                int b = getMiddlePoint(tri.secondIndex, tri.thirdIndex);
                int c = getMiddlePoint(tri.thirdIndex, tri.firstIndex);

                // The three corner triangles and the centre triangle keep the parent's vertex
                // order, so winding stays consistent from level to level.
                faces2.add(new Face(tri.firstIndex, a, c));
                faces2.add(new Face(tri.secondIndex, b, a));
                faces2.add(new Face(tri.thirdIndex, c, b));
                faces2.add(new Face(a, b, c));
            }
            faces = faces2;
        }

        for (Face tri : faces) {
            geometryIndices.add(tri.firstIndex);
            geometryIndices.add(tri.secondIndex);
            geometryIndices.add(tri.thirdIndex);
        }


    }

    class Face
    {
        public final int firstIndex;
        public final int secondIndex;
        public final int thirdIndex;
        public Face(int v1, int v2, int v3)
        {
            this.firstIndex = v1;
            this.secondIndex = v2;
            this.thirdIndex = v3;
        }
    }
}
