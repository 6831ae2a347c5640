/*
 * Builds an animated scene from an XML template stored as the asset gfx/template.xml of a chosen
 * resource package. loadTemplate parses the file, records the background, sprites and effects
 * elements and derives the scale from the screen and background sizes. loadTextures then loads
 * every texture the template names into textureMap, keyed by the src attribute. attachToScene uses
 * those textures to build the background, sprites and particle systems, and then binds their click
 * actions. The maps are shared state: sprites are found by src in spriteMap, and click lists are
 * found by src in actionListMap. setResourcePackage, setScreenSize and
 * setVertexBufferObjectManager must be called before loadTemplate and the calls after it.
 */
package com.br.quanotra;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.br.quanotra.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.a.c_2;
import org.andengine.entity.modifier.h;
import org.andengine.entity.modifier.i;
import org.andengine.entity.modifier.j;
import org.andengine.entity.modifier.k;
import org.andengine.entity.modifier.l;
import org.andengine.entity.modifier.m;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class SceneLoader {
    /**
     * Created lazily by getInstance, so every caller shares one loader and the same maps, fields
     * and parsed template.
     */
    private static SceneLoader instance;
    /**
     * Set only by loadTemplate. It stays null when the asset could not be opened or parsed.
     */
    Document document;
    /**
     * The loadTemplate scan overwrites this field and the two below on each matching tag, so the
     * last such element in document order wins.
     */
    Element backgroundElement;
    Element spritesElement;
    Element effectsElement;
    /**
     * Filled by loadTextures from the background element and read by createBackground, so the
     * textures must be loaded before the scene is attached.
     */
    org.andengine.opengl.texture.b.b_2 backgroundRegion;

    private String resourcePackage;

    private org.andengine.entity.b.e scene;
    /**
     * loadTemplate reads screenHeight to compute scale and then replaces screenWidth with the
     * scaled background width.
     */
    private float screenHeight;
    private float screenWidth;
    private org.andengine.opengl.vbo.d vertexBufferObjectManager;
    /**
     * Keys are onclick elements. Each value is the same list object that actionListMap holds under
     * the owner's src, so bindActions filling one list also fills what the touch handler reads.
     */
    HashMap<Element, List<Playable>> elementActions = new HashMap<Element, List<Playable>>();

    /**
     * True only when the background element's isFix attribute is exactly "1".
     */
    boolean fixed = false;

    /**
     * A later texture with the same src replaces the earlier one. Background, sprite and particle
     * textures all share this one key space.
     */
    public Map<String, org.andengine.opengl.texture.b.b_2> textureMap = new HashMap<String, org.andengine.opengl.texture.b.b_2>();
    /**
     * Background scale, set to screenHeight / background height. It stays 1.0 until a background
     * element has been read.
     */
    private float scale = 1.0F;
    /**
     * Holds sprites by their src, with the background stored under the literal key "background".
     * Actions find their target through this map.
     */
    public HashMap<String, org.andengine.entity.d.d> spriteMap = new HashMap<String, org.andengine.entity.d.d>();
    /**
     * Touch handlers look up their list here by src at touch time. Registering another element
     * with the same src therefore changes what an earlier sprite plays.
     */
    public HashMap<String, List<Playable>> actionListMap = new HashMap<String, List<Playable>>();

    public void setResourcePackage(String name) {
        this.resourcePackage = name;
    }

    /**
     * Private, so getInstance is the only way to get a loader.
     */
    private SceneLoader() {
    }
    
    /**
     * Must run before loadTemplate, which derives scale from height and overwrites width.
     */
    public void setScreenSize(final float width, final float height){
    	screenHeight = height;
    	screenWidth = width;
    }

	/**
	 * Once a background has been read, this returns the background width times scale rather than
	 * the width passed to setScreenSize.
	 */
	public float getScreenWidth(){
		return screenWidth;
	}
	
	public boolean isFixed() {
		return fixed;
	}
    public void setVertexBufferObjectManager(org.andengine.opengl.vbo.d vertexBufferObjectManager) {
        this.vertexBufferObjectManager = vertexBufferObjectManager;
    }
    /**
     * Loads and indexes the template. Parse errors are logged and turned into a toast, but a
     * non-numeric background width or height throws out of this method.
     */
    public void loadTemplate(Context context)
    {
        org.andengine.opengl.texture.a.a.b_2.a("gfx/");

        try {
            Resources rs = ResourceUtils.getResources(resourcePackage,context);
            // The XML parser keeps custom tags such as background, sprites and onclick with their
            // own names and nesting, which the tag-name checks below depend on.
            document = Jsoup.parse(rs.getAssets().open("gfx/template.xml"),"utf-8","",Parser.xmlParser());
            Logger.log("jsoup document --- > "+ document.toString());
        } catch (Exception e) {

            // The exception is only logged. document stays null and the check below handles it.
            Logger.log("jsoup document --- > " + e + " "+resourcePackage);

            e.printStackTrace();

        }
		// Shows a toast and returns. The activity is finished only when the context is an
		// Activity; otherwise the loader is left with a null document.
		if (document == null) {
			ToastUtil2.showToast(context, "读取资源失败，请确认文件存在后重试！");
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
			return;
		}

        // Collects every element in the document, flattened in document order. If the first chain
        // throws, it falls back to the document's own element list.
        Elements els=null;
        try {
            els = document.body().ownerDocument().getAllElements();
        } catch (Exception  e)
        {
            els = document.getAllElements();
        }

        for(Element el : els)
        {
            Logger.log("live wallpaper doc name --- > " +el.tagName() );
            if(el.tagName().equals("background"))
            {
                // Both attributes must be integers, or Integer.parseInt throws
                // NumberFormatException.
                int textureWidth = Integer.parseInt(el.attr("width"));
                int textureHeight = Integer.parseInt(el.attr("height"));
                String fixStr = el.attr("isFix");
                System.err.println("jsoup document --- > "+"background "+ textureWidth+" " + textureHeight+" "+fixStr);
                // jsoup returns an empty string for a missing attribute, so an absent isFix leaves
                // fixed false.
                if(fixStr!=null)
                    fixed = fixStr.equals("1");
                // Float division: with screenHeight 1920 and a 1280x960 background, scale is 2.0
                // and screenWidth becomes 2560. A height of 0 would give an infinite scale.
                scale = screenHeight/textureHeight;
                screenWidth = textureWidth*scale;
                backgroundElement = el;
            }else if(el.tagName().equals("sprites"))
            {
                spritesElement = el;
            } else if(el.tagName().equals("effects"))
            {
                effectsElement = el;
            }
        }
    }
    public static SceneLoader getInstance() {
        if(instance==null)
            instance = new SceneLoader();
        return instance;
    }
    /**
     * Walks the parsed template again and loads one texture for the background, one per sprite and
     * one per effect, so it must follow a loadTemplate call that produced a document.
     */
    public void loadTextures(Context context,org.andengine.opengl.texture.d mEngine)
    {
        org.andengine.opengl.texture.a.a.b_2.a("gfx/");
        Resources rs = ResourceUtils.getResources(resourcePackage,context);

        List<Element> els = document.getAllElements();
        // Assets come from the resource package's Resources, the same source loadTemplate read the
        // XML from.
        final AssetManager assetManager = rs.getAssets();
        for(Element el : els)
        {
            if(el.tagName().equals("background"))
            {
                int width = Integer.parseInt(el.attr("width"));
                int height = Integer.parseInt(el.attr("height"));
                Log.e("bginfo",width+":"+height);
                String bgName =  el.attr("src");

                // The texture is sized from the background's width and height attributes, so these
                // must cover the image named by src.
                org.andengine.opengl.texture.a.a.a_2 tex = new org.andengine.opengl.texture.a.a.a_2(mEngine,width,height,org.andengine.opengl.texture.e.b);
                org.andengine.opengl.texture.b.d textureRegion = org.andengine.opengl.texture.a.a.b_2.a(tex,rs.getAssets(), bgName, 0, 0);
                tex.i();
                backgroundRegion = textureRegion;
                System.err.println("jsoup document --- > "+ "background "+backgroundRegion.b()+"x"+backgroundRegion.c());
                // Also stored under its src, so a sprite or particle with the same src would
                // replace this entry.
                textureMap.put(bgName,textureRegion);
            }else  if(el.tagName().equals("sprites"))
            {
                // getElementsByTag searches every descendant, so nested sprite elements are loaded
                // too.
                List<Element> spriteElements = el.getElementsByTag("sprite");
                for(Element spriteEl : spriteElements)
                {
                    loadSpriteTexture(spriteEl,assetManager,mEngine);
                }
            } else if(el.tagName().equals("effects"))
            {
                List<Element> effectElements = el.getElementsByTag("effect");
                for(Element particleEl : effectElements)
                {
                    loadEffectTexture(particleEl,assetManager,mEngine);
                }
            }

        }
    }
    /**
     * Only the first particle element under the effect is used. Its src is also the key
     * createParticleSystem later uses to fetch this texture.
     */
    public void loadEffectTexture(Element spriteEl,AssetManager assetManager,org.andengine.opengl.texture.d mEngine)
    {
        Element particleEl =  spriteEl.select("particle").first();
        int width = Integer.parseInt(particleEl.attr("width"));
        int height = Integer.parseInt(particleEl.attr("height"));
        String src =  particleEl.attr("src");

        org.andengine.opengl.texture.a.a.a_2 tex = new org.andengine.opengl.texture.a.a.a_2(mEngine,width,height,org.andengine.opengl.texture.e.a);
        org.andengine.opengl.texture.b.d textureRegion = org.andengine.opengl.texture.a.a.b_2.a(tex,assetManager, src, 0, 0);
        tex.i();
        textureMap.put(src,textureRegion);
    }
    /**
     * Loads a tiled texture for one sprite element. Cloned sprites return early and reuse the
     * texture of the sprite named by their reference attribute, as getSpriteTextureKey resolves
     * it.
     */
    public void loadSpriteTexture(Element spriteEl,AssetManager assetManager,org.andengine.opengl.texture.d mEngine)
    {
        Log.e("sprite","load sprite count --- > "+ spriteEl.getAllElements().size());

        String isClone = spriteEl.attr("isclone");
        if(isClone!=null && isClone.equals("1"))
        {
           return;
        }

        // width, height, col and row are required integers. A missing one gives an empty string
        // and Integer.parseInt throws.
        int width = Integer.parseInt(spriteEl.attr("width"));
        int height = Integer.parseInt(spriteEl.attr("height"));
        int col =  Integer.parseInt(spriteEl.attr("col"));
        int row =  Integer.parseInt(spriteEl.attr("row"));
        String texOpts =  spriteEl.attr("texture_options");
        int texOptsInt = 0;
        // texture_options is optional: an absent or "0" value picks e.f, and any other integer,
        // such as "2", picks e.b.
        if(texOpts!=null && !TextUtils.isEmpty(texOpts))
        texOptsInt = Integer.parseInt(texOpts);
        org.andengine.opengl.texture.e options = texOptsInt==0?org.andengine.opengl.texture.e.f:org.andengine.opengl.texture.e.b;

        String src =  spriteEl.attr("src");


        Log.e("sprite","w,h:"+width+","+height+":col,row:"+col+","+row+ " src:"+src);

        org.andengine.opengl.texture.a.a.a_2 tex = new org.andengine.opengl.texture.a.a.a_2(mEngine,width,height,options);

        Log.e("sprite","end");
        // The image at src is cut into col columns and row rows; for example, col 4 and row 2 give
        // eight tiles.
        org.andengine.opengl.texture.b.f tiledtextureregion= org.andengine.opengl.texture.a.a.b_2.a(tex,assetManager, src, 0, 0, col, row);
        textureMap.put(src,tiledtextureregion);

        tex.i();


    }
    /**
     * Fills the background by default.
     */
    public void attachToScene(Context context,org.andengine.entity.b.e scene)
    {
        attachToScene(context,scene,true);
    }
    /**
     * The order matters: the background and sprites are created first, so that bindActions finds
     * them in spriteMap, and the effects follow. scene.l() is called only after all of these.
     */
    public void attachToScene(Context context,org.andengine.entity.b.e scene,boolean fillBackground)
    {
        scene.b(createBackground(context,scene,fillBackground));
        if(spritesElement!=null)
        {
            List<Element> spriteElements = spritesElement.getElementsByTag("sprite");
            for(Element el : spriteElements)
            {
                // The flag is inverted. With fillBackground true, createSprite takes its unscaled
                // branch and places sprites in background pixel space; with false, it scales and
                // places them in screen space.
                scene.b(createSprite(el, context, scene, !fillBackground));
            }
        }
        if(effectsElement!=null)
        {
            List<Element> effectElements = effectsElement.getElementsByTag("effect");
            for (Element el : effectElements)
            {
                org.andengine.entity.a.b_2 ps = createParticleSystem(el, context);
                Log.e("ps","add particleSystem");
                scene.b(ps);
            }
        }
        // Must follow sprite creation, because action_modifier entries build their modifier from
        // the sprite already in spriteMap.
        bindActions();


        scene.l();

    }
    /**
     * Fills each registered onclick list with the actions parsed from that element. Each call
     * appends again, so the lists grow with every call.
     */
    public void bindActions()
    {
        for(Element el : elementActions.keySet())
        {
            List<Playable> actionList = elementActions.get(el);

            parseActions(el,actionList);
        }
    }
    /**
     * Builds the background sprite at the origin and records this scene. If the background has an
     * onclick element, its touch handler plays every action in the list stored under src and
     * reports the touch as handled.
     */
    public org.andengine.entity.d.d createBackground( Context context,org.andengine.entity.b.e scene,boolean fillBackground)
    {
        this.scene = scene;
        // select searches every descendant, so the first onclick anywhere under the background
        // counts.
        Element onClick = backgroundElement.select("onclick").first();

        final String src =  backgroundElement.attr("src");
        org.andengine.entity.d.d bgSprite = null;

        List<Playable> clickActions = new ArrayList<Playable>();

        if(onClick==null)
        {
            bgSprite = new org.andengine.entity.d.d( 0,  0, backgroundRegion, vertexBufferObjectManager);
        }else
        {
            // The same list goes into both maps, so bindActions filling it through elementActions
            // also fills what the handler reads from actionListMap.
            elementActions.put(onClick,clickActions);
            actionListMap.put(src,clickActions);

            bgSprite = new org.andengine.entity.d.d( 0,  0, backgroundRegion, vertexBufferObjectManager)
            {
                @Override
                public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // The list is looked up by src at touch time, not captured when the sprite is
                    // made.
                    List<Playable> currentActionList =  actionListMap.get(src);
                    for(Playable action : currentActionList)
                    {
                        action.play();
                    }
                    return true;
                }
            };

        }

        bgSprite.d(0.0F,0.0F);

        Log.e("spritescale",":"+scale);
        // scale is passed to the sprite only when the background should fill the screen.
        if(fillBackground)
        bgSprite.d(scale);

        scene.a((org.andengine.entity.b.d) bgSprite);

        // Stored under "background" rather than its src, so an action whose src is "background"
        // targets this sprite.
        spriteMap.put("background",bgSprite);


      

        Logger.log("load background --- > " +scale+ " " +screenHeight +"x"+screenWidth +" \r\n"+bgSprite.C() + " "+backgroundElement);
        return bgSprite;
    }
    /**
     * Clones, with isclone "1", resolve to their reference attribute, and all other sprites to
     * their own src. For example, a clone with reference "a.png" uses the texture loaded for
     * a.png.
     */
    public String getSpriteTextureKey(Element el)
    {
        String isClone = el.attr("isclone");
        String src = null;
        if(isClone!=null && isClone.equals("1"))
        {
            src =  el.attr("reference");
        }
        else
            src =  el.attr("src");
        return src;
    }
    /**
     * Creates one sprite from its template element, registers it in spriteMap under src and
     * returns it for attachToScene to add.
     */
    public org.andengine.entity.d.d createSprite(Element el,Context context,org.andengine.entity.b.e scene,boolean fillBackground)
    {
        final String type =  el.attr("type");
        final String src =  el.attr("src");

        // x and y are required floats. They are read as fractions of the screen or background size
        // below.
        float x = Float.parseFloat(el.attr("x"));
        float y = Float.parseFloat(el.attr("y"));

        org.andengine.entity.d.a_2 sprite = null;

        // zindex is optional and defaults to 0.
        String zindexStr = el.attr("zindex");
        int zindex = 0;
        if(zindexStr!=null && !TextUtils.isEmpty(zindexStr))
        {
            zindex = Integer.parseInt(zindexStr);
        }

        Element onClick = el.select("onclick").first();
        final List<Playable> clickActions = new ArrayList<Playable>();

        // jsoup returns an empty string rather than null, so this branch runs even when type is
        // absent. Only the value "Animated" starts an animation.
        if(type!=null)
        {
            if(onClick==null)
            {
                sprite = new org.andengine.entity.d.a_2( 0,  0, (org.andengine.opengl.texture.b.c) textureMap.get(getSpriteTextureKey(el)), vertexBufferObjectManager) ;
            } else
            {
                // Same shared-list registration as the background: the handler plays whatever
                // bindActions later adds under src.
                elementActions.put(onClick,clickActions);
                actionListMap.put(src,clickActions);
                sprite = new org.andengine.entity.d.a_2( 0,  0, (org.andengine.opengl.texture.b.c) textureMap.get(getSpriteTextureKey(el)), vertexBufferObjectManager)
                {
                    @Override
                    public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
                    {
                        List<Playable> currentActionList =  actionListMap.get(src);
                        for(Playable action : currentActionList)
                        {
                            action.play();
                        }
                        return true;
                    }
                };
                // Only sprites that have an onclick element are passed to scene.a here, as the
                // background is.
                scene.a((org.andengine.entity.b.d) sprite);
            }
            


            if(type.equals("Animated"))
            {
            	final org.andengine.entity.d.a_2 animatedSprite = sprite;
                // The animation is built from this sprite's own element and starts right away.
                // createEntity returns the sprite just made, not one from spriteMap.
                new AnimationAction(el,src)
                {
                    @Override
                    public org.andengine.entity.d.a_2 createEntity() {

                        return  animatedSprite;
                    }
                }.play();

            }
        }else
        {
             sprite = new org.andengine.entity.d.a_2( 0,  0, (org.andengine.opengl.texture.b.c) textureMap.get(getSpriteTextureKey(el)), vertexBufferObjectManager) ;

        }
        Log.e("camera",screenWidth+","+screenHeight+":"+x+",y"+y+":"+scale);

        sprite.a(zindex);

        // The optional per-sprite scale defaults to 1.0.
        String spriteScaleStr = el.attr("scale");
        float spriteScale = 1.0f;
        if(spriteScaleStr!=null && !TextUtils.isEmpty(spriteScaleStr))
        {
            spriteScale = Float.parseFloat(spriteScaleStr);
        }
        if(!fillBackground)
        {
            // The sprite gets the background scale times its own scale. With x 0.25 and
            // screenWidth 2560, the position starts at 640, less half the difference between the
            // sprite's u() and w() values.
            sprite.d((scale)*spriteScale);
            sprite.a(x*screenWidth-(sprite.u()-sprite.w())/2);
            sprite.b(y*screenHeight-(sprite.v()-sprite.x())/2);
        }else
        {
            // Because loadTemplate set screenWidth to textureWidth*scale, screenWidth/scale is the
            // background width. With a 1280 wide background, x 0.25 gives 320.
            sprite.a(x*(screenWidth/scale));
            sprite.b(y*(screenHeight/scale));

            Log.e("tag",screenWidth+","+screenHeight+"::::::"+(x*screenWidth)+":::::"+(y*screenWidth));


        }

        // Only a direct child named modify is used. Modify elements nested deeper are ignored
        // here.
        Element modifiersEl =  firstChildByTag(el, "modify");
        if(modifiersEl!=null)
        {
            sprite.a(createModifier(modifiersEl, sprite));
        }

        // A later sprite with the same src replaces this one as the target of actions and
        // touch-list lookups.
        spriteMap.put(src,sprite);
        el.getAllElements();




        return sprite;
    }
    /**
     * Turns each action element under el into a Playable and appends it to actionList.
     * getElementsByTag walks all descendants, so an action nested inside another is also added
     * here as its own entry.
     */
    public void parseActions(Element el,List<Playable> actionList)
    {
        List<Element> actionElements = el.getElementsByTag("action");
        for(Element actionEl : actionElements)
        {
            String actionType = actionEl.attr("type");
            Playable action = null;
            if(actionType.equals("action_animate"))
            {
                // The target is looked up in spriteMap by the action's name field each time
                // createEntity is called, so the sprite can be created after the action.
                final String src =  actionEl.attr("src");
                AnimationAction animationAction = new AnimationAction(actionEl,src)
                {

                    @Override
                    public org.andengine.entity.d.a_2 createEntity() {

                        return (org.andengine.entity.d.a_2) spriteMap.get(name);
                    }
                };
                action = animationAction;
                // Only the first direct child action is chained as the next action. Deeper nesting
                // is not chained here.
                Element childAction = firstChildByTag(actionEl, "action");
                if(childAction!=null)
                {
                    final String childSrc = childAction.attr("src");
                    animationAction.setNextAction(new AnimationAction(childAction,childSrc)
                    {
                        @Override
                        public org.andengine.entity.d.a_2 createEntity() {

                            return (org.andengine.entity.d.a_2) spriteMap.get(name);
                        }
                    });
                    Log.e("action","addchildaction");
                }
            } else if(actionType.equals("action_modifier"))
            {
                final String src =  actionEl.attr("src");
                // Unlike animate actions, the modifier is built now from the first modify
                // descendant, using the sprite already in spriteMap under src, so the sprite must
                // exist before this runs.
                org.andengine.entity.modifier.e m = createModifier(actionEl.select("modify").first(),spriteMap.get(src));
                action = new ModifierAction(m,src)
                {
                    @Override
                    public org.andengine.entity.d.a_2 createEntity() {

                        return (org.andengine.entity.d.a_2) spriteMap.get(name);
                    }
                };
            }

            // Action types other than action_animate and action_modifier are skipped.
            if(action!=null)
                actionList.add(action);

        }

    }
    /**
     * Returns the first direct child whose tag matches, or null if there is none. Unlike select,
     * it does not search grandchildren.
     */
    private Element firstChildByTag(Element parent, String tag)
    {
        for(Element child : parent.children())
        {
            if(child.tagName().equals(tag))
                return child;
        }
        return null;
    }
    /**
     * Builds one modifier per element and keeps their order. An unsupported type leaves a null
     * slot in the array.
     */
    private org.andengine.entity.modifier.e[] createModifiers(List<Element> elList,org.andengine.entity.d.d owner)
    {
        org.andengine.entity.modifier.e[] arr = new  org.andengine.entity.modifier.e[elList.size()];
        int i=0;
        for(Element el : elList)
        {
            arr[i] = createModifier(el,owner);
            i++;
        }

        return arr;
    }

    /**
     * Picks the modifier class from the type attribute and converts its attributes, recursing for
     * the loop, sequence and parallel types. Unknown types return null.
     */
    private org.andengine.entity.modifier.e createModifier(Element modifierEl,org.andengine.entity.d.d owner)
    {
        String modifyType = modifierEl.attr("type");
        org.andengine.entity.modifier.e  modifier = null;
        if(modifyType.equals("LoopEntityModifier"))
        {
            // Wraps only the first child element, and passes -1 as the count.
            org.andengine.entity.modifier.e  innerModifier = createModifier(modifierEl.child(0),owner);
            modifier = new org.andengine.entity.modifier.f(innerModifier,-1);
        }else if(modifyType.equals("SequenceEntityModifier"))
        {
            // Every direct child becomes a step, built in document order.
            org.andengine.entity.modifier.e[] modifierArr =   createModifiers(modifierEl.children(),owner);
            modifier = new m(modifierArr);
        } else if(modifyType.equals("ParallelEntityModifier"))
        {
            org.andengine.entity.modifier.e[] modifierArr =  createModifiers(modifierEl.children(),owner);
            modifier = new i(modifierArr);
        }else if(modifyType.equals("MoveModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));
            float pFromX = Float.parseFloat(modifierEl.attr("pFromX"));
            float pToX = Float.parseFloat(modifierEl.attr("pToX"));
            float pFromY = Float.parseFloat(modifierEl.attr("pFromY"));
            float pToY = Float.parseFloat(modifierEl.attr("pToY"));

            // Fractions become positions as in createSprite's scaled branch. With pFromX 0, pToX
            // 0.5 and screenWidth 2560, the move runs from 0 to 1280, both less half the owner's
            // u() minus w().
            final float pFromXReal = pFromX*screenWidth-(owner.u()-owner.w())/2;
            final float pToXReal = pToX*screenWidth-(owner.u()-owner.w())/2;

            final float pFromYReal = pFromY*screenHeight-(owner.v()-owner.x())/2;
            final float pToYReal = pToY*screenHeight-(owner.v()-owner.x())/2;
            modifier = new h(duration,pFromXReal,pToXReal,pFromYReal,pToYReal);
        }  else if(modifyType.equals("MoveByModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));
            float pX = Float.parseFloat(modifierEl.attr("pX"));
            float pY = Float.parseFloat(modifierEl.attr("pY"));

            // pX and pY are passed through as given, without multiplying by the screen size or
            // scale.
            modifier = new org.andengine.entity.modifier.g(duration,pX,pY);

        }  else if(modifyType.equals("ScaleModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));

            // Each scale value is multiplied by the background scale, so with a scale of 2.0 a
            // template value of 0.5 becomes 1.0.
            float pFromScaleX = Float.parseFloat(modifierEl.attr("pFromScaleX"))*scale;
            float pToScaleX = Float.parseFloat(modifierEl.attr("pToScaleX"))*scale;

            float pFromScaleY = Float.parseFloat(modifierEl.attr("pFromScaleY"))*scale;
            float pToScaleY = Float.parseFloat(modifierEl.attr("pToScaleY"))*scale;

            modifier = new l(duration,pFromScaleX,pToScaleX,pFromScaleY,pToScaleY);
        }else if(modifyType.equals("PathModifier"))
        {
            // PathModifier is not supported; yields null
        } else if(modifyType.equals("AlphaModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));

            float pFromAlpha = Float.parseFloat(modifierEl.attr("pFromAlpha"));
            float pToAlpha = Float.parseFloat(modifierEl.attr("pToAlpha"));
            // The alpha, rotation and color types pass their values through unchanged and return
            // at once.
            return new org.andengine.entity.modifier.a_2(duration,pFromAlpha,pToAlpha);

        }
        else if(modifyType.equals("RotationModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));
            float pFromRotation = Float.parseFloat(modifierEl.attr("pFromRotation"));
            float pToRotation = Float.parseFloat(modifierEl.attr("pToRotation"));
            return new k(duration,pFromRotation,pToRotation);
        } else if(modifyType.equals("ColorModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));
            float fromRed = Float.parseFloat(modifierEl.attr("pFromRed"));
            float toRed = Float.parseFloat(modifierEl.attr("pToRed"));
            float fromGreen = Float.parseFloat(modifierEl.attr("pFromGreen"));
            float toGreen = Float.parseFloat(modifierEl.attr("pToGreen"));
            float fromBlue = Float.parseFloat(modifierEl.attr("pFromBlue"));
            float toBlue = Float.parseFloat(modifierEl.attr("pToBlue"));
            return new org.andengine.entity.modifier.b_2(duration,fromRed,toRed,fromGreen,toGreen,fromBlue,toBlue);

        }else if(modifyType.equals("RotationAtModifier"))
        {
            float duration = Float.parseFloat(modifierEl.attr("pDuration"));
            float pFromRotation = Float.parseFloat(modifierEl.attr("pFromRotation"));
            float pToRotation = Float.parseFloat(modifierEl.attr("pToRotation"));
            float pRotationCenterX = Float.parseFloat(modifierEl.attr("pRotationCenterX"));
            float pRotationCenterY = Float.parseFloat(modifierEl.attr("pRotationCenterY"));

            // The rotation centre is a fraction of the owner's i() and j() values plus half the
            // owner's u() minus w() (and v() minus x() for y). A fraction of 0.5 with an i() of
            // 200 contributes 100 before that offset.
            float centerX =pRotationCenterX*owner.i()+ (owner.u()-owner.w())/2;
            float centerY = pRotationCenterY*owner.j()+(owner.v()-owner.x())/2;

            String reverse  = modifierEl.attr("reverse");
            // With reverse "1", the rotation plays forward and then back, each half taking the
            // full duration.
            if(reverse!=null && reverse.equals("1"))
            {
                return new m(new j(duration,pFromRotation,pToRotation,centerX,centerY),
                        new j(duration,pToRotation,pFromRotation,centerX,centerY));
            }

            return new j(duration,pFromRotation,pToRotation,centerX,centerY);

        }
        return modifier;
    }
    /**
     * Builds one particle system from an effect element. The centre is a fraction of the screen
     * size, while width, height and radius are used as given. Initializers and particle modifiers
     * are then added from the first initializer and modifier elements.
     */
    public org.andengine.entity.a.b_2 createParticleSystem(Element el,Context context) {
        final String type =  el.attr("type");

        float minRate = Float.parseFloat(el.attr("minRate"));
        float maxRate = Float.parseFloat(el.attr("maxRate"));
        int maxCount = Integer.parseInt(el.attr("maxCount"));
        // The first particle element's src is the key under which loadEffectTexture stored this
        // texture.
        String src =  el.select("particle").first().attr("src");

        String zindexStr = el.attr("zindex");
        int zindex = 0;
        if(zindexStr!=null && !TextUtils.isEmpty(zindexStr))
        {
            zindex = Integer.parseInt(zindexStr);
        }
        org.andengine.entity.a.b_2 ps = null;

        if(type.equals("RectangleParticleEmitter"))
        {
            float pCenterX = Float.parseFloat(el.attr("pCenterX"));
            float pCenterY = Float.parseFloat(el.attr("pCenterY"));
            float pWidth = Float.parseFloat(el.attr("pWidth"));
            float pHeight = Float.parseFloat(el.attr("pHeight"));

            // With pCenterX 0.5 and screenWidth 2560, the emitter centre is at x 1280.
            ps = new c_2(0, 0, new org.andengine.entity.a.a.i(pCenterX*screenWidth, pCenterY*screenHeight, pWidth, pHeight), minRate, maxRate, maxCount, textureMap.get(src), vertexBufferObjectManager);

        } else if(type.equals("RectangleOutlineParticleEmitter"))
        {
            float pCenterX = Float.parseFloat(el.attr("pCenterX"));
            float pCenterY = Float.parseFloat(el.attr("pCenterY"));
            float pWidth = Float.parseFloat(el.attr("pWidth"));
            float pHeight = Float.parseFloat(el.attr("pHeight"));

            ps = new c_2(0, 0, new org.andengine.entity.a.a.h(pCenterX*screenWidth, pCenterY*screenHeight, pWidth, pHeight), minRate, maxRate, maxCount, textureMap.get(src), vertexBufferObjectManager);
        } else if(type.equals("CircleParticleEmitter"))
        {
            float pCenterX = Float.parseFloat(el.attr("pCenterX"));
            float pCenterY = Float.parseFloat(el.attr("pCenterY"));
            float pRadius = Float.parseFloat(el.attr("pRadius"));

            ps = new c_2(0, 0, new org.andengine.entity.a.a.e(pCenterX*screenWidth, pCenterY*screenHeight, pRadius), minRate, maxRate, maxCount, textureMap.get(src), vertexBufferObjectManager);
        }else if(type.equals("CircleOutlineParticleEmitter"))
        {
            float pCenterX = Float.parseFloat(el.attr("pCenterX"));
            float pCenterY = Float.parseFloat(el.attr("pCenterY"));
            float pRadius = Float.parseFloat(el.attr("pRadius"));

            ps = new c_2(0, 0, new org.andengine.entity.a.a.d(pCenterX*screenWidth, pCenterY*screenHeight, pRadius), minRate, maxRate, maxCount, textureMap.get(src), vertexBufferObjectManager);
        }else if(type.equals("PointParticleEmitter"))
        {
            float pCenterX = Float.parseFloat(el.attr("pCenterX"));
            float pCenterY = Float.parseFloat(el.attr("pCenterY"));

            ps = new c_2(0, 0, new org.andengine.entity.a.a.g(pCenterX*screenWidth, pCenterY*screenHeight), minRate, maxRate, maxCount, textureMap.get(src), vertexBufferObjectManager);
        }

        // Each item child is matched by its type attribute, and types that are not listed add
        // nothing.
        Element particleInitializerEl =  el.select("initializer").first();
        List<Element> initList = particleInitializerEl.getElementsByTag("item");
        for(Element e : initList)
        {
            String classType =  e.attr("type");
            if(classType.equals("AccelerationParticleInitializer"))
            {
                float minAccelerationX = Float.parseFloat(e.attr("minAccelerationX"));
                float maxAccelerationX = Float.parseFloat(e.attr("maxAccelerationX"));
                float minAccelerationY = Float.parseFloat(e.attr("minAccelerationY"));
                float maxAccelerationY = Float.parseFloat(e.attr("maxAccelerationY"));
                ps.a(new org.andengine.entity.a.b.a_2(minAccelerationX,maxAccelerationX,minAccelerationY,maxAccelerationY));
            } else if(classType.equals("AlphaParticleInitializer"))
            {
                float minAlpha = Float.parseFloat(e.attr("minAlpha"));
                float maxAlpha = Float.parseFloat(e.attr("maxAlpha"));
                ps.a(new org.andengine.entity.a.b.b_2(minAlpha,maxAlpha));
            }else if(classType.equals("RotationParticleInitializer"))
            {
                float minRotation = Float.parseFloat(e.attr("minRotation"));
                float maxRotation = Float.parseFloat(e.attr("maxRotation"));
                ps.a(new org.andengine.entity.a.b.j(minRotation,maxRotation));
                Log.e("RotationParticleInitializer","RotationParticleInitializer:"+minRotation+","+maxRotation);
            } else if(classType.equals("ScaleParticleInitializer"))
            {
                float minScale = Float.parseFloat(e.attr("minScale"));
                float maxScale = Float.parseFloat(e.attr("maxScale"));
                ps.a(new org.andengine.entity.a.b.k(minScale,maxScale));
            }else if(classType.equals("BlendFunctionParticleInitializer"))
            {
                int value1 = Integer.parseInt(e.attr("value1"));
                int value2 = Integer.parseInt(e.attr("value2"));
                ps.a(new org.andengine.entity.a.b.f(value1,value2));
            }  else if(classType.equals("ColorParticleInitializer"))
            {
                float minRed = Float.parseFloat(e.attr("minRed"));
                float maxRed = Float.parseFloat(e.attr("maxRed"));
                float minGreen = Float.parseFloat(e.attr("minGreen"));
                float maxGreen = Float.parseFloat(e.attr("maxGreen"));
                float minBlue = Float.parseFloat(e.attr("minBlue"));
                float maxBlue = Float.parseFloat(e.attr("maxBlue"));

                ps.a(new org.andengine.entity.a.b.g(minRed,maxRed,minGreen,maxGreen,minBlue,maxBlue));
            }else if(classType.equals("GravityParticleInitializer"))
            {
                // The gravity initializer takes no values from the template.
                ps.a(new org.andengine.entity.a.b.h());
            }else if(classType.equals("VelocityParticleInitializer"))
            {
                float minVelocityX = Float.parseFloat(e.attr("minVelocityX"));
                float maxVelocityX = Float.parseFloat(e.attr("maxVelocityX"));

                float minVelocityY = Float.parseFloat(e.attr("minVelocityY"));
                float maxVelocityY = Float.parseFloat(e.attr("maxVelocityY"));

                ps.a(new org.andengine.entity.a.b.l(minVelocityX,maxVelocityX,minVelocityY,maxVelocityY));
            }else if(classType.equals("ExpireParticleInitializer"))
            {
                float minTime = Float.parseFloat(e.attr("minTime"));
                float maxTime = Float.parseFloat(e.attr("maxTime"));
                ps.a(new org.andengine.entity.a.c.f(minTime,maxTime));
            }




        }



        // select finds the first element named modifier anywhere under the effect. Its item
        // children are matched by type the same way.
        Element particleModifierEl =  el.select("modifier").first();
        List<Element> modifierList = particleModifierEl.getElementsByTag("item");

        for(Element e : modifierList)
        {
            String classType =  e.attr("type");
            if(classType.equals("AlphaParticleModifier"))
            {
                float fromTime = Float.parseFloat(e.attr("fromTime"));
                float toTime = Float.parseFloat(e.attr("toTime"));
                float fromAlpha = Float.parseFloat(e.attr("fromAlpha"));
                float toAlpha = Float.parseFloat(e.attr("toAlpha"));
                ps.a(new org.andengine.entity.a.c.a_2(fromTime,toTime,fromAlpha,toAlpha));
            } else if(classType.equals("RotationParticleModifier"))
            {
                float fromTime = Float.parseFloat(e.attr("fromTime"));
                float toTime = Float.parseFloat(e.attr("toTime"));
                float fromRotation = Float.parseFloat(e.attr("fromRotation"));
                float toRotation = Float.parseFloat(e.attr("toRotation"));
                ps.a(new org.andengine.entity.a.c.h(fromTime,toTime,fromRotation,toRotation));
            }  else if(classType.equals("ScaleParticleModifier"))
            {
                float fromTime = Float.parseFloat(e.attr("fromTime"));
                float toTime = Float.parseFloat(e.attr("toTime"));
                float fromScale = Float.parseFloat(e.attr("fromScale"));
                float toScale = Float.parseFloat(e.attr("toScale"));
                ps.a(new org.andengine.entity.a.c.i(fromTime,toTime,fromScale,toScale));
            }  else if(classType.equals("OffCameraExpireParticleModifier"))
            {

            } else if(classType.equals("ColorParticleModifier"))
            {
                float fromTime = Float.parseFloat(e.attr("fromTime"));
                float toTime = Float.parseFloat(e.attr("toTime"));
                float fromRed = Float.parseFloat(e.attr("fromRed"));
                float toRed = Float.parseFloat(e.attr("toRed"));
                float fromGreen = Float.parseFloat(e.attr("fromGreen"));
                float toGreen = Float.parseFloat(e.attr("toGreen"));
                float fromBlue = Float.parseFloat(e.attr("fromBlue"));
                float toBlue = Float.parseFloat(e.attr("toBlue"));

                ps.a(new org.andengine.entity.a.c.e(fromTime,toTime,fromRed,toRed,fromGreen,toGreen,fromBlue,toBlue));
            }
        }
        // The optional zindex, read at the start and defaulting to 0, is applied last.
        ps.a(zindex);


        return ps;

    }

}
